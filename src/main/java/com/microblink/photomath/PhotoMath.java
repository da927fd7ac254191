/*
 * Application subclass whose onCreate sets up crash reporting, analytics, the recognizer settings
 * and solver, a private preferences store and a cached device ID, then loads the editor host. It
 * stores itself in a static field so that static helpers can reach this shared state, and any
 * helper that reads the field must run after onCreate has assigned it. Most helpers are thin
 * wrappers over SharedPreferences flags and counters that decide whether hints, onboarding and the
 * what's-new screen appear. getSerializer builds one Gson with an adapter that stores a
 * PhotoMathResult as its tree string and solves that string again when reading.
 */
package com.microblink.photomath;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognizers.photomath.PhotoMathFeature;
import com.microblink.recognizers.photomath.PhotoMathRecognizerSettings;
import com.microblink.recognizers.photomath.PhotoMathSolver;
import com.microblink.results.photomath.PhotoMathResult;
import com.google.gson.JsonDeserializer;
import com.google.gson.GsonBuilder;
import com.microblink.secured.SdkInitializer;
import com.google.gson.JsonSerializationContext;
import com.microblink.secured.EditorHost;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializationContext;
import com.microblink.secured.Logger;
import com.microblink.secured.SecuredConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PhotoMath extends Application {
    /**
     * Maps specific android IDs to short labels. When the device ID appears here, onCreate passes
     * the label instead of the raw ID to SecuredConfig.setOption.
     */
    public static final Map<String, String> nameByHash = new HashMap<>();
    private static PhotoMath instance;
    private String androidId;
    private Gson serializer;
    private Tracker tracker;
    private PhotoMathRecognizerSettings recognizerSettings;
    private PhotoMathSolver solver;
    private SharedPreferences preferences;

    static {
        nameByHash.put("b1e0c751be37c8ba", "Tester1");
        nameByHash.put("175da706c53bf33e", "Tester2");
        nameByHash.put("19cf75a3a396fdea", "Tester3");
    }

    /**
     * Counts calls in the editorTapHintShownCounter preference. The first call stores 1 and
     * returns true, and each later call stores c + 1 and returns true while the earlier count c is
     * at most 5. The result is true on the first six calls and false from the seventh onward.
     */
    public static boolean shouldShowEditorTapHint() {
        if (!instance.preferences.contains("editorTapHintShownCounter")) {
            instance.preferences.edit().putInt("editorTapHintShownCounter", 1).apply();
            return true;
        } else {
            int c = instance.preferences.getInt("editorTapHintShownCounter", 0);
            instance.preferences.edit().putInt("editorTapHintShownCounter", c + 1).apply();

            return c <= 5;
        }
    }

    /**
     * Creates the analytics tracker lazily from the global_tracker XML configuration. It
     * synchronizes on the application instance so that concurrent first calls build only one
     * tracker.
     */
    public static Tracker getTracker() {
        synchronized (instance) {
            if (instance.tracker == null) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(instance);

                instance.tracker = analytics.newTracker(R.xml.global_tracker);
            }

            return instance.tracker;
        }
    }

    /**
     * Returns null when the solver constructor threw FeatureNotSupportedException in onCreate, so
     * callers must check the result before using it.
     */
    @CheckResult
    public static PhotoMathSolver getSolver() {
        return instance.solver;
    }

    @CheckResult
    public static PhotoMathRecognizerSettings getRecognizerSettings() {
        return instance.recognizerSettings;
    }

    @CheckResult
    public static String getAndroidId() {
        return instance.androidId;
    }

    @CheckResult
    public static PhotoMath getInstance() {
        return instance;
    }

    @UiThread
    public static Gson getSerializer() {
        // Builds and caches the Gson on the first call, and later calls reuse it, so the adapter
        // registered below applies to every later serialization.
        if (instance.serializer == null) {
            GsonBuilder serializerBuilder = new GsonBuilder();
            // Dates are written with milliseconds. The trailing Z is a quoted literal in the
            // pattern rather than a zone field, so the formatter's own time zone decides the
            // digits.
            serializerBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            // PhotoMathResult is stored as its extractor tree string and rebuilt on read by
            // solving that string again. This needs the solver; if the CPU is not supported the
            // solver is null and the result reads back as null.
            class PhotoMathResultAdapter implements JsonDeserializer<PhotoMathResult>, JsonSerializer<PhotoMathResult> {
                @Override
                public PhotoMathResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    PhotoMathSolver solver = getSolver();
                    return solver == null ? null : solver.solveExpression(json.getAsJsonPrimitive().getAsString());
                }

                @Override
                public JsonElement serialize(PhotoMathResult src, Type typeOfSrc, JsonSerializationContext context) {
                    return new JsonPrimitive(src.getExtractorTreeString());
                }
            }

            serializerBuilder.registerTypeAdapter(PhotoMathResult.class, new PhotoMathResultAdapter());
            instance.serializer = serializerBuilder.create();
        }

        return instance.serializer;
    }

    private static String getPref(String key) {
        return instance.preferences.getString(key, null);
    }

    /**
     * Uses apply, so the value becomes visible to reads at once and is written to disk in the
     * background.
     */
    private static void putPref(String key, String value) {
        instance.preferences.edit().putString(key, value).apply();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean shouldShowOnboarding() {
        return !instance.preferences.getBoolean("onboardingSeen", false);
    }

    /**
     * Marking onboarding as seen also marks the what's-new screen as seen, so a user who finishes
     * onboarding is not shown it afterwards.
     */
    public static void setOnboardingSeen() {
        instance.preferences.edit().putBoolean("onboardingSeen", true).apply();
        setWhatsNewSeen();
    }

    /**
     * A missing key reads as -1, so a new install shows what's new. After setWhatsNewSeen stores
     * 1, the check 1 < 1 is false.
     */
    public static boolean shouldShowWhatsNew() {
        int v = instance.preferences.getInt("whatsNewVersion", -1);
        return v < 1;
    }

    public static void setWhatsNewSeen() {
        instance.preferences.edit().putInt("whatsNewVersion", 1).apply();
    }

    public static String getHistory() {
        return getPref("history");
    }

    public static void setHistory(String history) {
        putPref("history", history);
    }

    public static String getLastFragment() {
        return instance.preferences.getString("lastFragment", null);
    }

    public static void setLastFragment(String tag) {
        instance.preferences.edit().putString("lastFragment", tag).apply();
    }

    /**
     * Reports whether the user has stored an explicit choice; when none is stored,
     * isRememberLastFragment falls back to true.
     */
    public static boolean hasRememberLastFragment() {
        return instance.preferences.contains("rememberLastFragment");
    }

    @NonNull
    public static boolean isRememberLastFragment() {
        return instance.preferences.getBoolean("rememberLastFragment", true);
    }

    /**
     * A null value removes the key, so hasRememberLastFragment returns false again and the default
     * of true applies.
     */
    public static void setRememberLastFragment(@Nullable Boolean value) {
        if (value == null) {
            instance.preferences.edit().remove("rememberLastFragment").apply();
        } else {
            instance.preferences.edit().putBoolean("rememberLastFragment", value).apply();
        }
    }

    /**
     * Matches the hardware names that Android emulator images report.
     */
    public static boolean isEmulator() {
        return "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * Uses the enum constant's name as the preference key. The first call for a screen stores a
     * flag and returns true, and every later call returns false whatever value is stored.
     */
    public static boolean isFirstUse(ScreenType type) {
        if (!instance.preferences.contains(type.name())) {
            instance.preferences.edit().putBoolean(type.name(), true).apply();
            return true;
        }

        return false;
    }

    /**
     * Analytics stays off on emulators even when the build flag is on.
     */
    public static boolean isAnalyticsEnabled() {
        return !isEmulator() && BuildFlags.analyticsEnabled;
    }

    public static boolean isCrashReportingEnabled() {
        return BuildFlags.crashReportingEnabled;
    }

    /**
     * If installationTime is missing, t is 0 and the result equals the current epoch time in
     * milliseconds.
     */
    public static long getInstallationAgeMillis() {
        long t = instance.preferences.getLong("installationTime", 0);
        return System.currentTimeMillis() - t;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that static helpers called later in onCreate, such as getTracker
        // below, find the instance.
        instance = this;

        SdkInitializer.init(this, new SecuredConfig(), new CrashlyticsNdk());

        if (BuildFlags.verboseLogging) {
            SecuredConfig.setOption("DEBUG", true);
        }

        // Called only for its side effect, which creates and caches the tracker at startup.
        getTracker();

        // Every math feature is enabled here, before the settings are handed to the solver
        // constructor below.
        recognizerSettings = new PhotoMathRecognizerSettings();
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_EQ2);
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_SYSTEM_OF_EQUATIONS);
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_SYSTEM_OF_INEQUALITIES);
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_INEQUALITIES);
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_ABS_EQUATIONS);
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_ABS_INEQUALITIES);
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_POLYNOMIAL_ALGEBRA);
        recognizerSettings.enablePhotoMathFeature(PhotoMathFeature.PHOTOMATH_FEATURE_GIAC);
        // On emulators the recognizer is set not to require autofocus.
        if (isEmulator()) {
            recognizerSettings.setRequiresAutofocus(false);
        }

        // If the device CPU is not supported, the error is logged and solver stays null, so
        // getSolver returns null from then on.
        try {
            solver = new PhotoMathSolver(this, recognizerSettings);
        } catch (FeatureNotSupportedException exc) {
            Logger.logError(this, "Device CPU not compatible", exc);
        }

        // Preferences are opened only at this point, so helpers that read them must not be called
        // earlier in onCreate. Mode 0 is MODE_PRIVATE.
        preferences = getSharedPreferences("PhotoMathPrefs", 0);
        // The android ID is read from the system once and cached in preferences, so later launches
        // reuse the stored value.
        androidId = preferences.getString("androidId", null);
        if (androidId == null) {
            androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            preferences.edit().putString("androidId", androidId).apply();
        }

        // A listed ID is replaced by its label from nameByHash, and any other ID is passed as it
        // is.
        String name = nameByHash.containsKey(androidId) ? nameByHash.get(androidId) : androidId;
        SecuredConfig.setOption(name);


        // Records the first-launch time only once, and getInstallationAgeMillis measures from that
        // time.
        if (!preferences.contains("installationTime")) {
            preferences.edit().putLong("installationTime", System.currentTimeMillis()).apply();
        }

        EditorHost.load();
    }

    /**
     * Screens tracked by isFirstUse. Each constant's name is its preference key, so renaming a
     * constant resets its first-use state.
     */
    public enum ScreenType {
        CAMERA,
        EDITOR,
        STEPS
    }
}
