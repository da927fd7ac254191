/*
 * Hosts two tab fragments, camera and editor, swapping them in one container by tag through
 * showTab, which stores the last tab and resets per-tab toolbar state. On create it picks the
 * start tab from the remembered tab or from a result carried in the intent, and on a fresh start
 * it launches the introduction or else the what's-new screen. The camera fragment reports the
 * torch through the listener interface, which drives the toolbar's torch item via
 * invalidateOptionsMenu. Results from the camera or from startWithResult go through showInEditor,
 * which saves them and rebuilds the editor so it opens on the newest entry.
 */
package com.microblink.photomath.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompatCompat;
import android.support.v7.widget.Toolbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.microblink.photomath.PhotoMath;
import com.microblink.photomath.R;
import com.microblink.photomath.about.AboutActivity;
import com.microblink.photomath.common.feedback.FeedbackService;
import com.microblink.photomath.common.view.tooltip.Tooltip;
import com.microblink.photomath.feedback.FeedbackActivity;
import com.microblink.photomath.intro.IntroductionActivity;
import com.microblink.photomath.main.camera.CameraFragment;
import com.microblink.photomath.main.common.view.TabBar;
import com.microblink.photomath.steps.StepsActivity;
import com.microblink.photomath.whatsnew.WhatsNewActivity;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.secured.BaseFragment;
import com.microblink.secured.EditorFragment;
import com.microblink.secured.EditorHost;

import butterknife.ButterKnife;

/**
 * The launcher: a tab bar with the camera and the editor, a toolbar and the drawer.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        CameraFragment.CameraFragmentListener {

    /**
     * Intent extra key holding the parcelable result that showResult reads.
     */
    static final String EXTRA_RESULT = "result";
    /**
     * The tags name fragments in the manager and are also the values stored as the last tab.
     */
    static final String TAG_CAMERA = "camera";
    static final String TAG_EDITOR = "editor";
    /** The tabs' fragment tags, in tab order. */
    private static final String[] TAB_TAGS = {TAG_CAMERA, TAG_EDITOR};
    private static final int REQUEST_WHATS_NEW = 1;

    TabBar mTabLayout;
    Toolbar mToolbar;
    DrawerLayout mNavigation;
    NavigationView mNavigationView;

    private SwitchCompatCompat mRememberSwitch;
    /**
     * Tag of the fragment now in the container; null makes showTab run even for the same tag,
     * which showInEditor relies on.
     */
    private String mCurrentTag;
    /** The editor tab opens on the newest history entry instead of the blank page. */
    private boolean mShowLastEquation;
    /**
     * Reset to false on each tab switch; only the camera's onTorchAvailabilityChanged sets it true
     * again.
     */
    private boolean mTorchAvailable;
    private boolean mTorchOn;

    /**
     * Brings MainActivity back with the given result in the history, showing it on the editor tab.
     */
    public static void startWithResult(Context context, PhotoMathResult result) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, closing
        // activities above it and delivering the intent to onNewIntent instead of creating a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_RESULT, result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mNavigation, mToolbar,
                R.string.drawer_open, R.string.drawer_close);
        mNavigation.addDrawerListener(toggle);
        toggle.syncState();
        mNavigationView.setNavigationItemSelectedListener(this);
        // The drawer item's action view is the switch, started from the stored
        // remember-last-screen setting.
        mRememberSwitch = (SwitchCompatCompat) mNavigationView.getMenu()
                .findItem(R.id.drawer_remember_last_screen).getActionView();
        mRememberSwitch.setChecked(PhotoMath.isRememberLastFragment());

        for (String tag : TAB_TAGS) {
            // Tab index i matches TAB_TAGS[i], which onTabSelected and selectTab rely on to map
            // between positions and tags.
            mTabLayout.addTab(mTabLayout.createTab().setText(getString(
                    TAG_CAMERA.equals(tag) ? R.string.tab_camera : R.string.tab_editor)));
        }
        mTabLayout.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabBar.Tab tab) {
                showTab(TAB_TAGS[tab.getPosition()]);
            }
        });

        // Camera is the default; the stored tab wins only when remembering is on and one was
        // saved.
        String startTag = TAG_CAMERA;
        String lastTag = PhotoMath.getLastFragment();
        if (PhotoMath.isRememberLastFragment() && lastTag != null) {
            startTag = lastTag;
        }
        // A result in the launch intent overrides the start tab and opens the editor instead.
        if (!showResult(getIntent())) {
            selectTab(startTag);
        }

        // savedInstanceState is null only on a fresh start, so a rotation or restore does not show
        // these screens again; the introduction takes precedence over what's new.
        if (savedInstanceState == null) {
            if (PhotoMath.shouldShowOnboarding()) {
                startActivity(new Intent(this, IntroductionActivity.class));
            } else if (PhotoMath.shouldShowWhatsNew()) {
                startActivityForResult(new Intent(this, WhatsNewActivity.class), REQUEST_WHATS_NEW);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so later reads see this intent rather than the one that created
        // the activity.
        setIntent(intent);
        showResult(intent);
    }

    /** Sends the feedback that still waits in the batch when the app leaves the screen. */
    @Override
    protected void onStop() {
        FeedbackService.flush(this);
        super.onStop();
    }

    /** Puts the intent's result, if it has one, at the front of the history and opens the editor tab. */
    private boolean showResult(Intent intent) {
        PhotoMathResult result = intent.getParcelableExtra(EXTRA_RESULT);
        // Intents without the extra, such as a plain launch, return false so the caller picks the
        // tab itself.
        if (result == null) {
            return false;
        }
        showInEditor(result);
        return true;
    }

    /**
     * An unknown tag, such as a stale stored value, falls back to the camera; the recursion ends
     * because TAG_CAMERA is in TAB_TAGS.
     */
    private void selectTab(String tag) {
        for (int i = 0; i < TAB_TAGS.length; i++) {
            if (TAB_TAGS[i].equals(tag)) {
                // If select also reports the selection through onTabSelected, the second showTab
                // call below returns early on the mCurrentTag check.
                mTabLayout.getTab(i).select();
                showTab(tag);
                return;
            }
        }
        selectTab(TAG_CAMERA);
    }

    private void showTab(String tag) {
        // Re-selecting the visible tab does nothing.
        if (tag.equals(mCurrentTag)) {
            return;
        }
        mCurrentTag = tag;
        PhotoMath.setLastFragment(tag);
        FragmentManager fragments = getSupportFragmentManager();
        // Reuses a fragment the manager still holds under this tag, such as one restored with the
        // activity; otherwise builds a new one.
        BaseFragment fragment = (BaseFragment) fragments.findFragmentByTag(tag);
        if (fragment == null) {
            if (TAG_CAMERA.equals(tag)) {
                fragment = new CameraFragment();
            } else {
                fragment = new EditorFragment();
                Bundle arguments = new Bundle();
                // The editor reads this flag only when it is created, which is why showInEditor
                // removes any existing editor first.
                arguments.putBoolean("shouldShowLastEq", mShowLastEquation);
                fragment.setArguments(arguments);
            }
        }
        // Cleared after each switch, so the flag applies to one editor creation only.
        mShowLastEquation = false;
        // commitNow runs the transaction synchronously, so the fragment is attached before the
        // listener and toolbar calls below.
        fragments.beginTransaction().replace(R.id.main_fragment_container, fragment, tag).commitNow();
        if (fragment instanceof CameraFragment) {
            final CameraFragment camera = (CameraFragment) fragment;
            camera.setListener(this);
            // the camera's views exist once the activity has created the fragment's view
            mNavigation.post(new Runnable() {
                @Override
                public void run() {
                    // The getView check skips the tooltip if the fragment has no view by the time
                    // the posted task runs.
                    if (camera.getView() != null && PhotoMath.isFirstUse(PhotoMath.ScreenType.CAMERA)) {
                        camera.showTooltipSequence(Tooltip.create(MainActivity.this));
                    }
                }
            });
        }
        fragment.configureTabs(mTabLayout);
        fragment.tintNavigationIcon(mToolbar);
        // The torch item hides on every switch until the camera reports a torch again.
        mTorchAvailable = false;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem torch = menu.findItem(R.id.toolbar_torch);
        torch.setVisible(mTorchAvailable);
        // The title offers the opposite of the current state.
        torch.setTitle(mTorchOn ? R.string.torch_off : R.string.torch_on);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment camera = getSupportFragmentManager().findFragmentByTag(TAG_CAMERA);
        // Acts only when a camera fragment is attached; mTorchOn is not set here but through
        // onTorchToggled, so it follows what the camera reports.
        if (item.getItemId() == R.id.toolbar_torch && camera instanceof CameraFragment) {
            ((CameraFragment) camera).setTorch(!mTorchOn);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTorchAvailabilityChanged(boolean available) {
        mTorchAvailable = available;
        invalidateOptionsMenu();
    }

    @Override
    public void onTorchToggled(boolean torchOn) {
        mTorchOn = torchOn;
        invalidateOptionsMenu();
    }

    @Override
    public void onResultDetailsRequested(CameraFragment cameraFragment, PhotoMathResult result) {
        FeedbackService.seen(this, result.getExtractorTreeString());
        StepsActivity.launch(this, result);
    }

    @Override
    public void onCameraReady(CameraFragment cameraFragment) {
    }

    @Override
    public void onRecognitionRequested(CameraFragment cameraFragment, PhotoMathResult result) {
        showInEditor(result);
    }

    /** Puts the result first in the history and opens the editor tab on it. */
    private void showInEditor(PhotoMathResult result) {
        // Saved before the editor is rebuilt, so the new editor finds it as the newest entry.
        EditorHost.getInstance().addAndSave(result);
        mShowLastEquation = true;
        Fragment editor = getSupportFragmentManager().findFragmentByTag(TAG_EDITOR);
        if (editor != null) {
            // Removing the old editor and clearing mCurrentTag makes selectTab create a fresh
            // editor that reads mShowLastEquation as true, even when the editor tab is already
            // showing.
            getSupportFragmentManager().beginTransaction().remove(editor).commitNow();
            mCurrentTag = null;
        }
        selectTab(TAG_EDITOR);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.drawer_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.drawer_help:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.drawer_replay_intro:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
            case R.id.drawer_sample_steps:
                StepsActivity.showSampleSteps(this);
                break;
            case R.id.drawer_remember_last_screen:
                // Flips the stored setting and the switch together; returning here leaves the
                // drawer open.
                PhotoMath.setRememberLastFragment(!PhotoMath.isRememberLastFragment());
                mRememberSwitch.toggleFromOutside();
                return false;
            case R.id.drawer_clear_history:
                EditorHost.getInstance().clearHistory(this);
                break;
            default:
                return false;
        }
        // Each handled item except the switch closes the drawer; returning false keeps the item
        // from being shown as selected.
        mNavigation.closeDrawer(GravityCompat.START);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (mNavigation.isDrawerOpen(GravityCompat.START)) {
            mNavigation.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
