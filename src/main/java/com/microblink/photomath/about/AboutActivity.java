/*
 * Shows the about screen with a toolbar that navigates up, reports the screen to analytics each
 * time it becomes visible, and opens the terms of use in an outside viewer on request.
 */
package com.microblink.photomath.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.microblink.photomath.R;
import com.microblink.secured.AnalyticsTracker;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the support action bar first, because the three calls
        // below configure it through getSupportActionBar().
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate, so the screen is tracked again each time the user
        // comes back to it.
        AnalyticsTracker.trackScreen(AnalyticsTracker.ScreenName.SCREEN_ABOUT);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick handler needs;
     * ACTION_VIEW lets the system choose which app opens the address.
     */
    public void onClickTerms(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/en/termsofuse")));
    }
}
