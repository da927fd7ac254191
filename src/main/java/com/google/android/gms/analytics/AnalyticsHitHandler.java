/*
 * Turns a submitted Hit into a flat map of string measurement parameters and passes it to the
 * backend for sending. deliver works on a copy of the hit. It drops the hit when the hit type or
 * client id is empty, when the app has opted out, or when sampling leaves it out. Otherwise it
 * builds the map with toParams, adds the version and tracking-id keys, and then either logs the
 * result for a dry run or registers an AnalyticsHit with the backend and delivers a HitParams. The
 * put helpers used by toParams leave a key out when its value is empty, zero or false. getUri
 * returns the Uri that the constructor builds from the tracking id.
 */
package com.google.android.gms.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.analytics.internal.AnalyticsComponent;
import com.google.android.gms.analytics.internal.AnalyticsContext;
import com.google.android.gms.analytics.internal.AnalyticsHit;
import com.google.android.gms.analytics.internal.AnalyticsUtils;
import com.google.android.gms.analytics.internal.HitParams;
import com.google.android.gms.analytics.internal.LibraryVersion;
import com.microblink.secured.AppParams;
import com.microblink.secured.CampaignParams;
import com.microblink.secured.ClientParams;
import com.microblink.secured.CustomParams;
import com.microblink.secured.DimensionsParams;
import com.microblink.secured.DisplayParams;
import com.microblink.secured.EventParams;
import com.microblink.secured.ExceptionParams;
import com.microblink.secured.Hit;
import com.microblink.secured.HitHandler;
import com.microblink.secured.MetricsParams;
import com.microblink.secured.ParamMap;
import com.microblink.secured.Preconditions;
import com.microblink.secured.Product;
import com.microblink.secured.ProductMap;
import com.microblink.secured.ProductParams;
import com.microblink.secured.ScreenParams;
import com.microblink.secured.SocialParams;
import com.microblink.secured.TimingParams;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is bound to one tracking id, which is fixed at construction and stamped on every
 * delivered hit as "tid".
 */
public class AnalyticsHitHandler extends AnalyticsComponent implements HitHandler {

    private final AnalyticsContext analyticsContext;
    private final String trackingId;
    private final boolean useSecure;
    private final boolean skipSampling;
    private final Uri uri;
    /**
     * Static, so every handler shares it; formatDouble creates it on first use and reuses it after
     * that.
     */
    private static DecimalFormat decimalFormat;

    public AnalyticsHitHandler(AnalyticsContext tracker, String trackingId) {
        // Sets useSecure to true and skipSampling to false.
        this(tracker, trackingId, true, false);
    }

    public AnalyticsHitHandler(AnalyticsContext tracker, String trackingId, boolean useSecure, boolean skipSampling) {
        super(tracker);
        // Rejects an empty tracking id before any field is assigned, so a handler never exists
        // without one.
        Preconditions.checkNotEmpty(trackingId);
        this.analyticsContext = tracker;
        this.trackingId = trackingId;
        this.useSecure = useSecure;
        this.skipSampling = skipSampling;
        this.uri = buildUri(this.trackingId);
    }

    /**
     * Only true is written, as "1"; false leaves the key out rather than writing "0".
     */
    private static void putFlag(Map<String, String> map, String key, boolean v)
    {
        if (v) map.put(key, "1");
    }

    /**
     * Converts a custom parameter value to text, or returns null to mean "omit this key". Null,
     * empty strings, 0.0 doubles and false booleans are omitted. Any other type goes through
     * String.valueOf, so an Integer 0 still becomes "0".
     */
    private static String toParamValue(Object value)
    {
        String result = null;
        if (value == null)
        {
            // stays null
        }
        else if (value instanceof String)
        {
            result = (String) value;
            if (TextUtils.isEmpty(result))
                result = null;
        }
        else if (value instanceof Double)
        {
            Double dbl = (Double) value;
            if (dbl != 0.0)
            {
                // For example 2.50 becomes "2.5" and 3.0 becomes "3".
                result = formatDouble(dbl);
            }
        }
        else if (value instanceof Boolean)
        {
            if (value != Boolean.FALSE)
                result = "1";
        }
        else
        {
            result = String.valueOf(value);
        }

        return result;
    }

    /**
     * Produces "k1=v1, k2=v2" in the map's iteration order; it is used only for the dry-run log
     * message.
     */
    private static String joinParams(Map<String, String> map){
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()){
            if (result.length() != 0){
                result.append(", ");
            }

            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        return result.toString();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so neither is stored.
     */
    private static void putString(Map<String, String> map, String key, String value)
    {
        if (!TextUtils.isEmpty(value))
            map.put(key, value);
    }

    /**
     * Builds a Uri with scheme "uri", the authority shown, and the tracking id as its path; the
     * constructor calls it once and getUri returns the result.
     */
    static Uri buildUri(String trackingId)
    {
        Preconditions.checkNotEmpty(trackingId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("uri");
        builder.authority("google-analytics.com");
        builder.path(trackingId);

        return builder.build();
    }

    /**
     * The pattern "0.######" keeps at least one integer digit and up to six fraction digits, and
     * drops trailing zeros; for example 0.1234567 becomes "0.123457" and 12.50 becomes "12.5".
     */
    static String formatDouble(double value) {
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.######");

        return decimalFormat.format(value);
    }

    /**
     * Fills a new map block by block in a fixed order, and skips each block whose component is
     * missing from the hit. Custom params are written first, so any typed field that puts the same
     * key later replaces the custom value.
     */
    public static Map<String, String> toParams(Hit hit)
    {
        Map<String, String> params = new HashMap<>();

        CustomParams customParams = hit.get(CustomParams.class);
        if (customParams != null)
        {
            Map<String, Object> map = customParams.getParams();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A null from toParamValue means the custom key is left out entirely.
                String param = toParamValue(entry.getValue());
                if (param != null)
                    params.put(entry.getKey(), param);
            }
        }

        ClientParams clientParams = hit.get(ClientParams.class);
        if (clientParams != null) {
            putString(params, "t", clientParams.getHitType()); // hit type
            putString(params, "cid", clientParams.getClientId()); // client id
            putString(params, "uid", clientParams.getUserId()); // user id
            putString(params, "sc", clientParams.getSessionControl()); // session control
            // putDouble skips 0.0, so a sample rate of zero is not sent at all.
            putDouble(params, "sf", clientParams.getSampleRate()); // sample frequency
            putFlag(params, "ni", clientParams.isNonInteraction()); // non-interactive
            putString(params, "adid", clientParams.getAdvertisingId()); // advertising id
            putFlag(params, "ate", clientParams.isAdTargetingEnabled()); // advertising enabled
        }

        ScreenParams screenParams = hit.get(ScreenParams.class);
        if (screenParams != null) {
            putString(params, "cd", screenParams.getScreenName());
            putDouble(params, "a", screenParams.getHitId());
            putString(params, "dr", screenParams.getReferrer());
        }

        EventParams eventParams = hit.get(EventParams.class);
        if (eventParams != null) {
            putString(params, "ec", eventParams.getCategory());
            putString(params, "ea", eventParams.getAction());
            putString(params, "el", eventParams.getLabel());
            putDouble(params, "ev", eventParams.getValue());
        }

        CampaignParams campaignParams = hit.get(CampaignParams.class);
        if (campaignParams != null) {
            putString(params, "cn", campaignParams.getName());
            putString(params, "cs", campaignParams.getSource());
            putString(params, "cm", campaignParams.getMedium());
            putString(params, "ck", campaignParams.getKeyword());
            putString(params, "cc", campaignParams.getContent());
            putString(params, "ci", campaignParams.getId());
            putString(params, "anid", campaignParams.getAdNetworkId());
            putString(params, "gclid", campaignParams.getGclid());
            putString(params, "dclid", campaignParams.getDclid());
            putString(params, "aclid", campaignParams.getAclid());
        }

        ExceptionParams exceptionParams = hit.get(ExceptionParams.class);
        if (exceptionParams != null) {
            putString(params, "exd", exceptionParams.getDescription());
            putFlag(params, "exf", exceptionParams.isFatal());
        }

        SocialParams socialParams = hit.get(SocialParams.class);
        if (socialParams != null) {
            putString(params, "sn", socialParams.getNetwork());
            putString(params, "sa", socialParams.getAction());
            putString(params, "st", socialParams.getTarget());
        }

        TimingParams timingParams = hit.get(TimingParams.class);
        if (timingParams != null) {
            putString(params, "utv", timingParams.getVariableName());
            putDouble(params, "utt", timingParams.getTimeInMillis());
            putString(params, "utc", timingParams.getCategory());
            putString(params, "utl", timingParams.getLabel());
        }

        DimensionsParams dimensionsParams = hit.get(DimensionsParams.class);
        if (dimensionsParams != null) {
            Map<Integer, String> dimensions = dimensionsParams.getDimensions();
            for (Map.Entry<Integer, String> entry : dimensions.entrySet())
            {
                // An entry is skipped when IndexedParamKeys returns an empty key for its index.
                // The value itself is stored without an emptiness check, unlike putString.
                String key = IndexedParamKeys.customDimension(entry.getKey());
                if (!TextUtils.isEmpty(key))
                    params.put(key, entry.getValue());
            }
        }

        MetricsParams metricsParams = hit.get(MetricsParams.class);
        if(metricsParams != null) {
            Map<Integer, Double> metrics = metricsParams.getMetrics();
            for (Map.Entry<Integer, Double> entry : metrics.entrySet())
            {
                String key = IndexedParamKeys.customMetric(entry.getKey());
                if (!TextUtils.isEmpty(key))
                    params.put(key, formatDouble(entry.getValue()));
            }
        }

        ProductParams productParams = hit.get(ProductParams.class);
        if (productParams != null)
        {
            ProductMap productMap = productParams.getProductMap();
            if (productMap != null)
            {
                Map<String, String> map = productMap.getParams();

                for (Map.Entry<String, String> entry : map.entrySet())
                {
                    // A leading "&" is stripped, so "&pa" is stored as "pa". If a stripped key and
                    // an unprefixed key share a name, whichever is iterated last wins.
                    if (entry.getKey().startsWith("&"))
                        params.put(entry.getKey().substring(1), entry.getValue());
                    else
                        params.put(entry.getKey(), entry.getValue());
                }
            }

            // Promotions, products and impression lists are each numbered from 1 and passed to
            // their IndexedParamKeys helper to build the key prefix.
            int i = 1;
            for (ParamMap promo : productParams.getPromotions())
            {
                String prefix = IndexedParamKeys.promotion(i++);
                params.putAll(promo.prefixKeys(prefix));
            }

            i = 1;
            for (Product product : productParams.getProducts())
            {
                String prefix = IndexedParamKeys.product(i++);
                params.putAll(product.toParams(prefix));
            }

            // Impression lists are numbered in the map's iteration order. Inside each list, the
            // product counter j restarts at 1 and its key is appended to the list prefix. A
            // non-empty list name is stored under the list prefix plus "nm".
            i = 1;
            for (Map.Entry<String, List<Product>> impressionListEntry : productParams.getImpressions().entrySet())
            {
                List<Product> impressionList = impressionListEntry.getValue();

                String prefix = IndexedParamKeys.impressionList(i++);

                int j = 1;
                for (Product impression : impressionList)
                {
                    String impressionListPrefix = prefix + IndexedParamKeys.productImpression(j++);
                    params.putAll(impression.toParams(impressionListPrefix));
                }

                if (!TextUtils.isEmpty(impressionListEntry.getKey()))
                    params.put(prefix + "nm", impressionListEntry.getKey());
            }
        }

        DisplayParams displayParams = hit.get(DisplayParams.class);
        if(displayParams != null) {
            putString(params, "ul", displayParams.getLanguage());
            putDouble(params, "sd", displayParams.getScreenColors());
            // A size is written as "WIDTHxHEIGHT", for example "1080x1920", and only when both
            // sides are positive.
            putSize(params, "sr", displayParams.getScreenWidth(), displayParams.getScreenHeight());
            putSize(params, "vp", displayParams.getViewportWidth(), displayParams.getViewportHeight());
        }

        AppParams appParams = hit.get(AppParams.class);
        if (appParams != null) {
            putString(params, "an", appParams.getAppName());
            putString(params, "aid", appParams.getAppId());
            putString(params, "aiid", appParams.getAppInstallerId());
            putString(params, "av", appParams.getAppVersion());
        }

        return params;
    }

    /**
     * Zero is treated as unset and left out; any other value is formatted with formatDouble.
     */
    private static void putDouble(Map<String, String> map, String key, double value)
    {
        if (value != 0.0)
            map.put(key, formatDouble(value));
    }

    private static void putSize(Map<String, String> map, String key, int width, int height)
    {
        if(width > 0 && height > 0)
        {
            map.put(key, "" + width + "x" + height);
        }
    }

    @Override
    public void deliver(Hit hit) {
        // The hit must be non-null and already submitted, and this method must run off the main
        // thread, because it calls into the backend.
        Preconditions.checkNotNull(hit);
        Preconditions.checkArgument(hit.isSubmitted(), "Can't deliver not submitted measurement");
        Preconditions.checkNotMainThread("deliver should be called on worker thread");

        // work on a copy of the hit
        Hit cloneHit = hit.copy();
        // getOrCreate guarantees a non-null ClientParams on the copy, so the type and client-id
        // checks below work even when the hit had none.
        ClientParams clientParams = cloneHit.getOrCreate(ClientParams.class);

        if (TextUtils.isEmpty(clientParams.getHitType()))
        {
            // A hit rejected for a missing type or client id is reported to the monitor together
            // with the params built so far.
            getMonitor().discardHit(toParams(cloneHit), "Ignoring measurement without type");
            return;
        }

        if (TextUtils.isEmpty(clientParams.getClientId()))
        {
            getMonitor().discardHit(toParams(cloneHit), "Ignoring measurement without client id");
            return;
        }

        // An opted-out app drops the hit silently, with no monitor report, unlike the two checks
        // above.
        if (analyticsContext.getFlags().isAppOptOut())
        {
            return;
        }

        // perform some checks
        double sampleRate = clientParams.getSampleRate();
        // AnalyticsUtils.isSampledOut decides from both the sample rate and the client id whether
        // this hit is dropped.
        if (AnalyticsUtils.isSampledOut(sampleRate, clientParams.getClientId()))
        {
            logVerbose("Sampling enabled. Hit sampled out. sampling rate", sampleRate);
            return;
        }

        // build the parameter list
        Map<String, String> params = toParams(cloneHit);
        // These three keys are put after toParams(cloneHit), so they replace any custom param
        // that uses the same name.
        params.put("v", "1");
        // These keys are written after toParams, so they override any custom parameter with the
        // same name.
        params.put("_v", LibraryVersion.CLIENT_VERSION);
        params.put("tid", trackingId);

        // don't really send it
        if (analyticsContext.getFlags().isDryRunEnabled())
        {
            // A dry run stops here, before the backend is touched, so no "_s" key is ever added.
            logInfo("Dry run is enabled. GoogleAnalytics would have sent", joinParams(params));
            return;
        }


        // userIdParams collects the user id and the app fields for the AnalyticsHit; putIfNotEmpty
        // keeps empty values out of it.
        HashMap<String, String> userIdParams = new HashMap<>();
        AnalyticsUtils.putIfNotEmpty(userIdParams, "uid", clientParams.getUserId());

        // extra app params
        AppParams appParams = hit.get(AppParams.class);
        // AppParams is read from the original hit, not from the copy.
        if (appParams != null)
        {
            AnalyticsUtils.putIfNotEmpty(userIdParams, "an", appParams.getAppName());
            AnalyticsUtils.putIfNotEmpty(userIdParams, "aid", appParams.getAppId());
            AnalyticsUtils.putIfNotEmpty(userIdParams, "av", appParams.getAppVersion());
            AnalyticsUtils.putIfNotEmpty(userIdParams, "aiid", appParams.getAppInstallerId());
        }


        // The boolean argument is true only when the client params carry a non-empty advertising
        // id.
        AnalyticsHit analyticsHit = new AnalyticsHit(
                0L,
                clientParams.getClientId(), // client id
                trackingId, // property id
                !TextUtils.isEmpty(clientParams.getAdvertisingId()), // has adid
                0L,
                userIdParams
        );

        // The "_s" value is whatever the backend call returns for this hit, so it has to be
        // added after params are built and before the hit is dispatched.
        params.put("_s", String.valueOf(getBackend().putHit(analyticsHit)));

        // dispatch the hit
        HitParams hitParams = new HitParams(
                getMonitor(),
                params,
                hit.getTimestamp(),
                true
        );
        // The timestamp comes from the original hit, and the params already include the "_s" value
        // that putHit returned.
        getBackend().deliverHit(hitParams);
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
