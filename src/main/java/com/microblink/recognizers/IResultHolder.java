package com.microblink.recognizers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

/**
 * Interface for retrieving results from the native code.
 */
public interface IResultHolder {
    /**
     * Return parcelable object that is associated with specified key.
     *
     * @param key key of the parcelable object
     * @return Parcelable object registered with specified key, null if there is no such object
     */
    Parcelable getParcelable(String key);

    /**
     * Return String value which is associated with specified key.
     *
     * @param key key of the string value
     * @return String value registered with specified key, null if there is no such String
     */
    String getString(String key);

    /**
     * Return integer value associated with specified key.
     *
     * @param key          key of the value
     * @param defaultvalue default value to return of value for key couldn't be fetched.
     */
    int getInt(String key, int defaultvalue);

    /**
     * Return boolean value associated with specified key.
     *
     * @param key          key of the value
     * @param defaultValue default value to return of value for key couldn't be fetched.
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Return object associated with specified key.
     *
     * @param key key of the value
     */
    Object getObject(String key);

    /**
     * Method implements dumping the contents of result holder to parcel.
     *
     * @param dest parcel to which the contents are written
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    void writeToParcel(Parcel dest);

    /**
     * Method returns a key set of result holder.
     */
    Set<String> keySet();

    /**
     * Method returns if it was valid.
     */
    boolean isValid();

    /**
     * Method returns if result is empty.
     */
    boolean isEmpty();

}
