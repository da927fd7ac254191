package com.microblink.recognizers.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class for managing recognizer settings arrays.
 */
public class RecognizerSettingsUtils {

    /**
     * Return a filtered array of recognizer settings, containing only recognizers
     * that don't require 'autofocus'.
     * 
     * @param recogSettingsArray - unfiltered recognition settings array
     * @return filtered recognition settings array
     */
    public static RecognizerSettings[] filterOutRecognizersThatRequireAutofocus(RecognizerSettings[] recogSettingsArray) {
        // Null entries are dropped along with recognizers that need autofocus. A null input array
        // throws NullPointerException.
        List<RecognizerSettings> validSettings = new ArrayList<RecognizerSettings>();
        for (RecognizerSettings settings : recogSettingsArray) {
            if (settings != null && !settings.requiresAutofocus()) {
                validSettings.add(settings);
            }
        }
        // The array is sized exactly, so toArray fills it in place. An input with nothing usable
        // yields an empty array, not null.
        RecognizerSettings[] filteredSettingsArray = new RecognizerSettings[validSettings.size()];
        validSettings.toArray(filteredSettingsArray);
        return filteredSettingsArray;
    }

}
