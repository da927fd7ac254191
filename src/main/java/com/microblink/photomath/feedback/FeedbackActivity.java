/*
 * Shows the help pages in an embedded WebView. onCreate wires the toolbar, a progress spinner,
 * link routing and error handling, then loads either the FAQ page or the feedback form, both built
 * from the device language and Android ID. Links whose host does not end in photomath.net go to an
 * ACTION_VIEW intent, and a failed page load swaps the WebView for a fading-in error view. The
 * Back key steps through WebView history before normal activity handling, and onStart records a
 * screen view.
 */
package com.microblink.photomath.feedback;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.secured.AnalyticsTracker;
import com.microblink.secured.Logger;

import java.util.Locale;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Kept as fields because showError and onKeyDown use them after onCreate has returned.
     */
    private WebView webView;
    private View errorView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity);

        // get toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner sits inside the toolbar and is final so the anonymous WebChromeClient can
        // capture it.
        final ProgressBar progressSpinner = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);

        webView = (WebView) findViewById(R.id.feedback_webview);
        errorView = findViewById(R.id.feedback_error);

        // enable javascript on WebView
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100, so the spinner stays visible for every value below 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // hide progress spinner once the page has finished loading
                progressSpinner.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                Logger.d("WebView", "LoadingProgress: " + newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app has handled the URL itself, and false
                // lets the WebView load it.
                boolean webViewHandlesUrl = false;
                String urlHost = Uri.parse(url).getHost();
                if (urlHost == null || !urlHost.endsWith("photomath.net")) {
                    // open non-photomath links outside of the WebView
                    Intent launchWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(launchWebIntent);
                    webViewHandlesUrl = true;
                }

                return webViewHandlesUrl;
            }

            // API 23+ callback; older devices get the deprecated overload below, so both paths
            // reach showError. Only the page itself failing counts, not one of its sub-resources.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    showError(error.getDescription().toString());
                }
            }

            // This overload receives no request, so every error it reports is shown.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showError(description);
            }

            private void showError(String error) {
                // INVISIBLE rather than GONE keeps the WebView's layout space while the error view
                // covers it.
                webView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
                // Alpha is reset to 0 first, so the 500 ms fade always starts from transparent,
                // even when a second error arrives.
                errorView.setAlpha(0);
                errorView.animate().alpha(1).setDuration(500).start();
            }
        });

        // Set before loadUrl so that the very first request already carries the custom agent.
        webView.getSettings().setUserAgentString(getUserAgentString());

        // get start page to show
        String path = "https://photomath.net/%s/faq?userId=%s";
        Intent intent = getIntent();
        // The extra defaults to false, so the FAQ page opens when the launching intent does not
        // set it.
        if (intent.getBooleanExtra("startWithForm", false)) {
            path = "https://photomath.net/%s/feedback?userId=%s&type=comment";
        }

        // actually open page
        webView.loadUrl(String.format(path, getDeviceLanguage(), PhotoMath.getAndroidId()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so a screen view is recorded each time the activity becomes visible,
        // including on return from another app.
        AnalyticsTracker.trackScreen(AnalyticsTracker.ScreenName.SCREEN_FEEDBACK);
    }

    /**
     * Returns only the language code of the default locale, such as "en" for English (United
     * States), with no country part.
     */
    public static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * Builds the agent from the installed versionName, so "1.0" yields "Photomath/1.0 (Android)".
     * If the package lookup throws, the "unknown" default is kept.
     */
    public String getUserAgentString() {
        String userAgent = "Photomath/unknown (Android)";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            userAgent = String.format("Photomath/%s (Android)", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Logger.d("WebView", "UserAgent: " + userAgent);
        return userAgent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the press itself triggers navigation, not other key actions.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        // if WebView can still go back return back in WebView page history
                        webView.goBack();
                        consumed = true;
                    }
                    break;
            }
        }

        // Short-circuits when the WebView went back. Otherwise super handles the key, so Back with
        // no history does the default, which is usually closing the activity.
        return consumed || super.onKeyDown(keyCode, event);
    }

}
