/*
 * Uploads feedback records to a remote server from a background IntentService, which handles one
 * intent at a time on its worker thread. The static queue, seen and flush helpers run on the UI
 * thread and only start the service with an action, doing nothing when analytics is disabled.
 * User-sourced records are posted at once as multipart form data, with the image if there is one,
 * and the outcome is broadcast locally under the caller's request id. Other records are
 * deduplicated by expression, held in FeedbackStorage and posted together as one form-encoded
 * request, at most once per ten-second window or when a flush is requested. A failed batch goes
 * back into storage for a later attempt.
 */
package com.microblink.photomath.common.feedback;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;

import com.microblink.photomath.PhotoMath;
import com.microblink.secured.AnalyticsTracker;
import com.microblink.secured.Logger;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class FeedbackService extends IntentService {

    /**
     * The canonical class name makes the action and extra strings below unique to this service.
     */
    private final static String PREFIX = FeedbackService.class.getCanonicalName();

    public static final String ACTION_QUEUE = PREFIX + ".action.QUEUE";
    public static final String ACTION_SEEN = PREFIX + ".action.SEEN";
    public static final String ACTION_FLUSH = PREFIX + ".action.FLUSH";
    public static final String ACTION_RESULT = PREFIX + ".action.RESULT";

    public static final String EXTRA_REQUEST_ID = PREFIX + ".extra.REQUEST_ID";
    public static final String EXTRA_FEEDBACK = PREFIX + ".extra.FEEDBACK";
    public static final String EXTRA_EXPRESSION = PREFIX + ".extra.EXPRESSION";
    public static final String EXTRA_SUCCESS = PREFIX + ".extra.SUCCESS";

    private final static String SERVICE_URL = "https://feedback.app.example/";
    private final static String PATH = "upload/";
    private final static String VERSION = "2";

    /**
     * Minimum gap in milliseconds between automatic batch uploads, compared against
     * System.currentTimeMillis().
     */
    private final static long BATCH_TIMEOUT = 10000L;

    /**
     * Static, so request ids keep increasing across service instances within the process; the
     * first id issued is 1.
     */
    private final static AtomicInteger requestCounter = new AtomicInteger();
    /**
     * A single shared client, so repeated uploads can reuse its connection pool.
     */
    private final static OkHttpClient httpClient = new OkHttpClient();
    /**
     * A fixed US locale keeps the digits and month format of the date field the same whatever the
     * device language.
     */
    private final static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);

    /**
     * Static, so the window outlives a service instance that is destroyed between intents; 0 means
     * no batch upload yet, so the next batched record flushes at once.
     */
    private static long nextUploadTime = 0L;

    /**
     * Hand-off between handleFlushQueues and uploadBatch: uploadBatch sets it to null on success,
     * so a non-null value afterwards means the upload failed.
     */
    private List<Feedback> mFeedbackBatch;

    public FeedbackService() {
        super(FeedbackService.class.getSimpleName());
    }

    @UiThread
    public static int queue(@NonNull Context context,
                            @NonNull Feedback item) {
        // -1 is returned when analytics is off, telling the caller that no result broadcast will
        // follow.
        int requestId = -1;
        if (PhotoMath.isAnalyticsEnabled()) {
            requestId = requestCounter.incrementAndGet();
            Intent feedbackIntent = new Intent(context, FeedbackService.class);
            feedbackIntent.setAction(FeedbackService.ACTION_QUEUE);
            feedbackIntent.putExtra(FeedbackService.EXTRA_REQUEST_ID, requestId);
            feedbackIntent.putExtra(FeedbackService.EXTRA_FEEDBACK, item);
            // Returns at once; the record is handled later on the worker thread, after any intents
            // already queued.
            context.startService(feedbackIntent);
            Logger.d(FeedbackService.class, "Queued feedback item {} with request id {}", item, requestId);
        }
        return requestId;
    }

    @UiThread
    public static void seen(@NonNull Context context,
                            @NonNull String expression) {
        // Only records the request; the lookup happens in handleMarkSeen on the worker thread.
        if (PhotoMath.isAnalyticsEnabled()) {
            Intent feedbackIntent = new Intent(context, FeedbackService.class);
            feedbackIntent.setAction(ACTION_SEEN);
            feedbackIntent.putExtra(EXTRA_EXPRESSION, expression);
            context.startService(feedbackIntent);
            Logger.d(FeedbackService.class, "Going to mark as seen expression {}", expression);
        }
    }

    @UiThread
    public static void flush(@NonNull Context context) {
        if (PhotoMath.isAnalyticsEnabled()) {
            Intent feedbackIntent = new Intent(context, FeedbackService.class);
            feedbackIntent.setAction(FeedbackService.ACTION_FLUSH);
            context.startService(feedbackIntent);
            Logger.d(FeedbackService.class, "Going to flush pending feedback batch");
        }
    }

    /**
     * Runs on the worker thread, one intent at a time, so these handlers never run alongside one
     * another.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (FeedbackService.ACTION_FLUSH.equals(action)) {
                handleFlushQueues();
            } else if (FeedbackService.ACTION_SEEN.equals(action)) {
                String expression = intent.getStringExtra(EXTRA_EXPRESSION);
                handleMarkSeen(expression);
            } else if (FeedbackService.ACTION_QUEUE.equals(action)) {
                // Falls back to 0 when the extra is missing, a value that queue never issues.
                int requestId = intent.getIntExtra(EXTRA_REQUEST_ID, 0);
                Feedback feedback = (Feedback) intent.getParcelableExtra(EXTRA_FEEDBACK);
                if (feedback == null) {
                    Logger.e(this, "Queued feedback does not contain feedback data");
                    return;
                }
                if (feedback.isImmediate()) {
                    handleImmediateFeedback(requestId, feedback);
                } else {
                    handleBatchedFeedback(feedback);
                }
            } else {
                // An unknown action is logged and dropped, not thrown.
                Logger.e(this, new InvalidParameterException(), "Action is unrecognized {}", action);
            }
        }
    }

    private void handleMarkSeen(String expression) {
        // Only records that storage still finds for this expression are changed; otherwise the
        // call only logs.
        Feedback feedback = FeedbackStorage.getFeedbackStorage().find(expression);
        if (feedback == null) {
            Logger.i(this, "Cannot mark expression {} as seen because it does not exist", expression);
        } else {
            feedback.setExposure(Feedback.FeedbackExposure.FEEDBACK_EXPOSURE_STEPS);
        }
    }

    private void handleImmediateFeedback(int requestId, Feedback feedback) {
        // Stays false unless upload returns normally; any Throwable, including a non-2xx response
        // turned into IOException, counts as failure.
        boolean success = false;
        try {
            Logger.d(this, "Sending feedback {}", feedback);
            upload(feedback);
            Logger.d(this, "Done sending");
            success = true;
        } catch (Throwable e) {
            Logger.e(this, e, "Send error");
            AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP,
                                        AnalyticsTracker.EventAction.ACTION_FEEDBACK,
                                        AnalyticsTracker.EventLabel.LABEL_FEEDBACK_REPORT_FAILED);
        }
        // Sent after success and after failure alike, so a listener waiting on requestId always
        // gets an answer, and only inside this app's process.
        Intent result = new Intent(FeedbackService.ACTION_RESULT);
        result.putExtra(EXTRA_REQUEST_ID, requestId);
        result.putExtra(EXTRA_SUCCESS, success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    private void handleBatchedFeedback(Feedback feedback) {
        String expression = feedback.getExpression();
        // A second record with an expression already tracked is dropped even if its labels differ.
        if (FeedbackTracker.getFeedbackTracker().contains(expression)) {
            Logger.i(this, "Ignoring already processed feedback expression " + expression);
        } else {
            // A null expression is never added to the tracker, so such records are always stored.
            if (expression != null) {
                FeedbackTracker.getFeedbackTracker().add(expression);
            }
            FeedbackStorage.getFeedbackStorage().add(feedback);
            // The record is stored before the time check, so one arriving inside the window is
            // held and sent with a later batch.
            uploadBatchIfTime();
        }
    }

    private void handleFlushQueues() {
        // Takes the pending records out of storage so they are sent once; on failure they are put
        // back below.
        mFeedbackBatch = FeedbackStorage.getFeedbackStorage().detach();
        if (mFeedbackBatch == null || mFeedbackBatch.isEmpty()) {
            Logger.i(this, "Nothing to flush");
        } else {
            // On success uploadBatch sets mFeedbackBatch to null, which skips the reattach.
            uploadBatch();
            // A batch left in place means its upload failed
            if (mFeedbackBatch != null) {
                FeedbackStorage.getFeedbackStorage().attach(mFeedbackBatch);
                Logger.i(this, "Reattached failed feedback batch with {} feedback(s)", mFeedbackBatch.size());
            }
        }
    }

    private void uploadBatchIfTime() {
        long now = System.currentTimeMillis();
        // Example: a first batched record at t=1000 flushes at once and sets 11000; records at
        // 5000 and 11000 are only stored (the test is strict), and one at 11001 flushes all three.
        if (nextUploadTime == 0L || now > nextUploadTime) {
            handleFlushQueues();
            // Set even when the flush fails, so a failed batch also waits a full window unless
            // flush is called.
            nextUploadTime = now + BATCH_TIMEOUT;
        }
    }

    private void uploadBatch() {
        Map<String, String> params = createParams();
        // Gives each record its 0-based index for the indexed keys, and ends as the record count
        // used in the log line.
        int i = 0;
        for (Feedback feedback : mFeedbackBatch) {
            addFeedbackParams(params, feedback, i++);
        }
        // Builds a URL-encoded form body with no file part, so batched records are sent without
        // their images.
        FormEncodingBuilder multipartBuilder = new FormEncodingBuilder();
        for (String key : params.keySet()) {
            multipartBuilder.add(key, params.get(key));
        }
        try {
            Logger.d(this, "Sending batch of {} feedback(s)...", i);
            upload(multipartBuilder.build());
            // Clearing the batch is how handleFlushQueues learns the upload succeeded.
            mFeedbackBatch = null;
            Logger.d(this, "Done sending");
        } catch (Throwable e) {
            Logger.e(this, e, "Send error");
            AnalyticsTracker.trackEvent(AnalyticsTracker.EventCategory.CATEGORY_APP,
                                        AnalyticsTracker.EventAction.ACTION_FEEDBACK,
                                        AnalyticsTracker.EventLabel.LABEL_FEEDBACK_BATCH_REPORT_FAILED);
        }
    }

    private void upload(Feedback feedback) throws IOException {
        // Multipart form data lets the image travel as a file part next to the text fields.
        MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
        Map<String, String> params = createParams();
        addFeedbackParams(params, feedback);
        for (String key : params.keySet()) {
            multipartBuilder.addFormDataPart(key, params.get(key));
        }
        if (feedback.getImage() != null) {
            // The bytes are sent as stored, under field "image" with file name image.jpg and type
            // image/jpeg.
            multipartBuilder.addFormDataPart("image", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), feedback.getImage()));
        }
        upload(multipartBuilder.build());
    }

    private void upload(RequestBody body) throws IOException {
        Request request = new Request.Builder()
                .url(getServiceUrl())
                .post(body)
                .build();
        // execute blocks the calling worker thread until the server responds or the call fails
        // with IOException.
        Response response = httpClient.newCall(request).execute();
        // The body is not read; closing it returns the connection to the pool.
        response.body().close();
        // Any status outside 200–299 becomes an IOException, which both callers treat as failure.
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
    }

    private void addFeedbackParams(@NonNull Map<String, String> params,
                                   @NonNull Feedback feedback) {
        // A null index selects the plain keys used for a single upload.
        addFeedbackParams(params, feedback, null);
    }

    /**
     * Example: with num null the expression goes under "expression"; with num 2 it goes under
     * "expressions[2]". Null fields are left out entirely.
     */
    private void addFeedbackParams(@NonNull Map<String, String> params,
                                   @NonNull Feedback feedback,
                                   @Nullable Integer num) {
        if (feedback.getEvent() != null) {
            params.put((num == null ? "event" : "events[" + num + "]"), feedback.getEvent().toString());
        }
        if (feedback.getExpression() != null) {
            params.put((num == null ? "expression" : "expressions[" + num + "]"), feedback.getExpression());
        }
        if (feedback.getSolution() != null) {
            params.put((num == null ? "solution" : "solutions[" + num + "]"), feedback.getSolution());
        }
        if (feedback.getMetadata() != null) {
            params.put((num == null ? "metadata" : "metadatas[" + num + "]"), feedback.getMetadata());
        }
        if (feedback.getComment() != null) {
            params.put((num == null ? "comment" : "comments[" + num + "]"), feedback.getComment());
        }
        if (feedback.getScreen() != null) {
            params.put((num == null ? "screen" : "screens[" + num + "]"), feedback.getScreen().toString());
        }
        if (feedback.getExposure() != null) {
            params.put((num == null ? "exposure" : "exposures[" + num + "]"), feedback.getExposure().toString());
        }
        if (feedback.getState() != null) {
            params.put((num == null ? "state" : "states[" + num + "]"), feedback.getState().toString());
        }
        if (feedback.getSatisfaction() != null) {
            params.put((num == null ? "satisfaction" : "satisfactions[" + num + "]"), feedback.getSatisfaction().toString());
        }
        // Source and date are written unconditionally, so both must be non-null or this throws.
        params.put((num == null ? "source" : "sources[" + num + "]"), feedback.getSource().toString());
        params.put((num == null ? "date" : "dates[" + num + "]"), formatter.format(feedback.getDate()));
    }

    @NonNull
    private Map<String, String> createParams() {
        // LinkedHashMap keeps insertion order, so device fields come first and feedback fields
        // follow in the order they were added.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", "ANDROID");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("device", Build.MANUFACTURER + " - " + Build.MODEL);
        // The same user id goes with every request from this device.
        params.put("userId", PhotoMath.getAndroidId());
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, appVersion is simply left out and the request is still
            // sent.
            params.put("appVersion", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(this, "PackageInfo error", e);
        }
        return params;
    }

    /**
     * The system property photomath.feedback.url, when set, points the service at another server (a test server
     * on this machine).
     */
    private static String getServiceUrl() {
        // The base comes from the property or SERVICE_URL, and "upload/" plus "2" are appended
        // directly, so a property value must end with "/" for the path to join correctly.
        return System.getProperty("photomath.feedback.url", SERVICE_URL) + PATH + VERSION;
    }
}
