/*
 * Drives HomeActivity under Robolectric: each test taps a button, lets the main looper run, and
 * then inspects the next intent the activity started, the latest toast or the latest dialog. By
 * default Robolectric lets any intent start. onlyResolvable turns on activity checking so that
 * only actions given a fake handler can start, which lets tests reach the fallbacks used when no
 * app handles an intent. The rate test reseeds the shared RandomSource so that its draw out of 100
 * falls on the chosen side of 30.
 */
package com.syvano.liven.main;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.settings.SettingsActivity;
import com.syvano.liven.util.RandomSource;
import com.syvano.liven.util.TestLicence;
import com.syvano.liven.wallpaper.LivenWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so every test starts from a visible activity.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns null when the tap started nothing; reading the intent also consumes it, so two taps
     * in a row each see their own intent.
     */
    private Intent tap(int button) {
        home.findViewById(button).performClick();
        // Runs work posted by the click, such as dialog changes or toasts, before the started
        // intent is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** From here on, only intents that some installed activity handles may start. */
    private void onlyResolvable(String... actions) {
        // With checking on, startActivity throws ActivityNotFoundException for any intent that has
        // no registered handler.
        shadowOf(home.getApplication()).checkActivities(true);
        for (String action : actions) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "some.app";
            info.activityInfo.name = "some.app.Handler";
            // The handler is registered for a bare intent with just the action, in a made-up
            // package that the chooser test removes again by name.
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
        }
    }

    /**
     * Reads any string resource, not only URLs; the wallpaper-name and error-toast strings go
     * through it as well.
     */
    private String url(int id) {
        return home.getString(id);
    }

    @Test
    public void setLiveWallpaperPreviewsThisService() {
        Intent intent = tap(R.id.activity_home_btn_set_wallpaper);
        // With every intent allowed, the button asks for the live-wallpaper preview and names this
        // app's service as the component to show.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LivenWallpaperService.class.getName(), service.getClassName());
    }

    @Test
    public void setLiveWallpaperFallsBackToTheChooserThenToAnError() {
        // Only the chooser has a handler, so the preview intent cannot start and the chooser is
        // started instead, with a toast naming the wallpaper to pick.
        onlyResolvable(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, tap(R.id.activity_home_btn_set_wallpaper).getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(url(R.string.service_liven_wallpaper_name)));

        // With the chooser's handler gone, neither intent can start: nothing opens and an error
        // toast is shown.
        shadowOf(home.getPackageManager()).removeResolveInfosForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), "some.app");
        assertNull(tap(R.id.activity_home_btn_set_wallpaper));
        assertEquals(url(R.string.activity_home_wallpaper_picker_open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAndShareStartTheirScreens() {
        assertEquals(SettingsActivity.class.getName(), tap(R.id.activity_home_btn_settings).getComponent().getClassName());

        Intent share = tap(R.id.activity_home_btn_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text ends with a space and the free store listing.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + url(R.string.url_market_free)));
    }

    @Test
    public void pageButtonsOpenTheirUrlsAndNothingWhenNoBrowser() {
        int[] buttons = {R.id.activity_home_btn_facebook, R.id.activity_home_btn_gplus,
                R.id.activity_home_btn_twitter, R.id.activity_home_btn_more_apps};
        // Buttons and URL strings pair by index, so the two arrays must stay in the same order.
        int[] urls = {R.string.url_facebook, R.string.url_gplus, R.string.url_twitter, R.string.url_more_apps};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = tap(buttons[i]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url(urls[i]), intent.getDataString());
        }

        // Passing no actions means nothing resolves at all, so a page button starts nothing and
        // the activity neither finishes nor stops on the failed start.
        onlyResolvable();
        assertNull(tap(R.id.activity_home_btn_twitter));
        assertFalse(home.isFinishing());
    }

    @Test
    public void upgradeDialogOpensTheProListingOrCloses() {
        tap(R.id.activity_home_btn_upgrade);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The upgrade button inside the dialog opens the pro store listing.
        dialog.findViewById(R.id.dialog_upgrade_btn_upgrade).performClick();
        assertEquals(url(R.string.url_market_pro), shadowOf(home).getNextStartedActivity().getDataString());

        // Dismissal is posted, so the looper must run before the dialog reports that it is hidden.
        dialog.findViewById(R.id.dialog_upgrade_btn_dismiss).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** A seed whose first draw of nextInt(100) is below 30 exactly when wanted. */
    private static long seed(boolean below30) {
        // Linear search from 0. The comparison < binds tighter than !=, so the loop goes on while
        // the side of 30 that the first draw falls on differs from the one wanted.
        long seed = 0;
        while (new Random(seed).nextInt(100) < 30 != below30)
            seed++;
        return seed;
    }

    @Test
    public void rateOpensTheFreeListingUnlessLicensedAndDrawn() {
        // Without a licence, even a draw below 30 opens the free listing.
        RandomSource.random.setSeed(seed(true));
        assertEquals(url(R.string.url_market_free), tap(R.id.activity_home_btn_rate).getDataString());

        // Once licensed, a draw below 30 opens the pro listing and any other draw opens the free
        // one; reseeding before each tap fixes that tap's draw.
        TestLicence.grant(home);
        RandomSource.random.setSeed(seed(true));
        assertEquals(url(R.string.url_market_pro), tap(R.id.activity_home_btn_rate).getDataString());
        RandomSource.random.setSeed(seed(false));
        assertEquals(url(R.string.url_market_free), tap(R.id.activity_home_btn_rate).getDataString());
    }

    @Test
    public void backGoesHomeOrFinishesWithoutAHomeApp() {
        // Back starts the home screen through a MAIN intent with the HOME category and leaves the
        // activity running.
        home.onBackPressed();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());

        // With no home app resolvable, back cannot start the home intent and finishes the activity
        // instead.
        onlyResolvable();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
