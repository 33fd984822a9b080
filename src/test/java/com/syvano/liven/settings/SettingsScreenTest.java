/*
 * Exercises the settings screen end to end under Robolectric. setUp pauses the Choreographer,
 * makes AsyncTasks run inline, builds SettingsActivity and finds the SettingsFragment held in
 * android.R.id.content. Tests click views by id, pick RecyclerView rows or answer the latest
 * AlertDialog, then check the result in three places: the current Wallpaper from WallpaperChanger,
 * the SharedPreferences from AppPrefs, and the fragment's adapters and flags. idle() moves the
 * paused main looper 100 ms ahead after each step so posted work runs. resume() cycles the
 * activity so the screen re-reads state, such as a licence granted during the test.
 */
package com.syvano.liven.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.syvano.liven.effects.ChangerInterval;
import com.syvano.liven.effects.DoubleTapAction;
import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.effects.ModeKind;
import com.syvano.liven.effects.SingleTapAction;
import com.syvano.liven.effects.StarKind;
import com.syvano.liven.effects.WallpaperSettings;
import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.main.HomeActivity;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.AppUtils;
import com.syvano.liven.util.TestLicence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, through SettingsActivity and the fragment it shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Kept so tests can cycle the live activity through pause, resume, stop and destroy.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        // The preview renderer posts a frame per frame; frames run only as the clock advances.
        ShadowChoreographer.setPaused(true);
        // Each AsyncTask body runs at once on the calling thread, so its result is in place before
        // the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // Lets start-up work posted to the looper run before the fragment is looked up.
        idle();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void idle() {
        // Advances the paused clock by 100 ms and runs every task due in that window, including
        // the preview's paused frames.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Wallpaper current() {
        return WallpaperChanger.getCurrent(activity);
    }

    private SharedPreferences prefs() {
        return AppPrefs.getPrefs(activity);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private View item(int recycler, int position) {
        RecyclerView list = view(recycler);
        // RecyclerView binds only rows near the visible area, and findViewHolderForAdapterPosition
        // returns null for a row that is not bound, so the list scrolls and idles first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void pick(int recycler, int position) {
        item(recycler, position).performClick();
        idle();
    }

    private int iconOf(int recycler, int position) {
        // The icon is taken to be the row's first child; getCreatedFromResId gives the drawable's
        // resource id, so icons are compared by resource, such as locked against unlocked vintage.
        ImageView icon = (ImageView) ((android.view.ViewGroup) item(recycler, position)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog dialog() {
        // Idles first so that a dialog shown by posted work exists, then returns the one shown
        // most recently.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void resume() {
        // Pausing and resuming re-runs the fragment's resume path; tests use it after granting the
        // licence and after returning from a share.
        controller.pause().resume();
        idle();
    }

    @Test
    public void pickingAFreeFilterStoresItAndReachesThePreviewButALockedOneNeedsTheLicence() {
        // Row 2 holds BLOOM, and the pick must reach the stored wallpaper, the settings the
        // preview loads and the adapter's selection.
        pick(R.id.fragment_settings_recycler_filters, 2);
        assertEquals(FilterKind.BLOOM, current().getFilter());
        assertEquals(FilterKind.BLOOM, WallpaperSettings.load(activity).filter);
        assertEquals(2, fragment.filtersAdapter.getSelectedPosition());

        // Without a licence, row 6 shows the locked vintage icon and picking it changes neither
        // the stored filter nor the selection.
        assertEquals(R.drawable.ic_select_filter_vintage_lock, iconOf(R.id.fragment_settings_recycler_filters, 6));
        pick(R.id.fragment_settings_recycler_filters, 6);
        assertEquals(FilterKind.BLOOM, current().getFilter());
        assertEquals(2, fragment.filtersAdapter.getSelectedPosition());

        // After the licence and a resume, the same row shows the unlocked icon and the pick stores
        // VINTAGE.
        TestLicence.grant(activity);
        resume();
        assertEquals(R.drawable.ic_select_filter_vintage, iconOf(R.id.fragment_settings_recycler_filters, 6));
        pick(R.id.fragment_settings_recycler_filters, 6);
        assertEquals(FilterKind.VINTAGE, current().getFilter());
        assertEquals(6, fragment.filtersAdapter.getSelectedPosition());
    }

    @Test
    public void particleAndStarsPickersStoreTheirOwnKinds() {
        // Particle row 2 stores MODE_2 and stars row 0 stores NONE; each picker writes only its
        // own kind.
        pick(R.id.fragment_settings_recycler_particles, 2);
        pick(R.id.fragment_settings_recycler_stars, 0);
        assertEquals(ModeKind.MODE_2, current().getParticleMode());
        assertEquals(StarKind.NONE, current().getStarsMode());
        assertEquals(2, fragment.particlesAdapter.getSelectedPosition());
        assertEquals(0, fragment.starsAdapter.getSelectedPosition());

        // Particle row 4 and stars row 3 store nothing, so both kinds keep the values from the
        // first picks.
        pick(R.id.fragment_settings_recycler_particles, 4);
        pick(R.id.fragment_settings_recycler_stars, 3);
        assertEquals(ModeKind.MODE_2, current().getParticleMode());
        assertEquals(StarKind.NONE, current().getStarsMode());
    }

    @Test
    public void starsOpacityDarkOverlayAndNightParticlesAreStoredOnTheWallpaper() {
        ((SeekBar) view(R.id.fragment_settings_seek_bar_stars_opacity)).setProgress(40);
        // The opacity bar's progress is stored as is, so 40 becomes 40.
        assertEquals(40, current().getStarsOpacity());

        // The checkbox toggles whatever the current value is, so the test reads it first instead
        // of assuming a default.
        boolean dark = current().getUseDark();
        view(R.id.fragment_settings_tv_checkbox_dark).performClick();
        assertEquals(!dark, current().getUseDark());
        // The intensity bar and its label are enabled only while the dark overlay is on.
        assertEquals(!dark, view(R.id.fragment_settings_seek_bar_dark_intensity).isEnabled());
        assertEquals(!dark, view(R.id.fragment_settings_tv_dark_intensity).isEnabled());
        ((SeekBar) view(R.id.fragment_settings_seek_bar_dark_intensity)).setProgress(20);
        assertEquals(20, current().getDarkIntensity());

        boolean off = current().isNightParticlesOff();
        view(R.id.fragment_settings_tv_checkbox_night_particles).performClick();
        assertEquals(!off, current().isNightParticlesOff());
    }

    @Test
    public void dayNightAndScaleBarsShowAndStoreTheirValues() {
        ((SeekBar) view(R.id.fragment_settings_seek_bar_daytime)).setProgress(14);
        // The label shows a formatted clock time for the progress, while the preference keeps the
        // raw progress value.
        assertEquals("6:10am", ((TextView) view(R.id.fragment_settings_tv_daytime_value)).getText().toString());
        ((SeekBar) view(R.id.fragment_settings_seek_bar_nighttime)).setProgress(15);
        assertEquals("4:15pm", ((TextView) view(R.id.fragment_settings_tv_nighttime_value)).getText().toString());
        ((SeekBar) view(R.id.fragment_settings_seek_bar_scale_fix)).setProgress(30);
        // Lets any posted work finish before the stored values are read back.
        idle();
        assertEquals(14, prefs().getInt("daytime_start", -1));
        assertEquals(15, prefs().getInt("nighttime_start", -1));
        assertEquals(30, prefs().getInt("scale_fix", -1));
    }

    @Test
    public void tapAndIntervalDialogsStoreValuesTheirReadersParse() {
        String[] intervalLabels = activity.getResources().getStringArray(R.array.wallpaper_changer_interval_entries);
        view(R.id.fragment_settings_ll_preference_wallpaper_changer_interval).performClick();
        // Row 4 of the interval dialog; the stored string must be a ChangerInterval name, because
        // valueOf throws for any other text.
        shadowOf(dialog()).clickOnItem(4);
        idle();
        ChangerInterval.valueOf(prefs().getString("wallpaper_changer_interval", null));
        assertEquals(intervalLabels[4],
                ((TextView) view(R.id.fragment_settings_tv_wallpaper_changer_interval_summary)).getText().toString());

        String[] doubleLabels = activity.getResources().getStringArray(R.array.surface_double_tap_action_entries);
        view(R.id.fragment_settings_ll_preference_double_tap).performClick();
        // The last row of the double-tap dialog, so that every row up to the end maps to a
        // constant its reader parses.
        shadowOf(dialog()).clickOnItem(doubleLabels.length - 1);
        DoubleTapAction.valueOf(prefs().getString("surface_double_tap_action", null));
        assertEquals(doubleLabels[doubleLabels.length - 1],
                ((TextView) view(R.id.fragment_settings_tv_double_tap_summary)).getText().toString());

        view(R.id.fragment_settings_ll_preference_single_tap).performClick();
        shadowOf(dialog()).clickOnItem(1);
        SingleTapAction.valueOf(prefs().getString("surface_single_tap_action", null));

        // a new screen reads all three back and preselects them
        controller.pause().stop().destroy();
        // A fresh activity reads the three stored values back, so the summary and the checked
        // dialog row come from preferences and not from the old screen.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals(intervalLabels[4],
                ((TextView) view(R.id.fragment_settings_tv_wallpaper_changer_interval_summary)).getText().toString());
        view(R.id.fragment_settings_ll_preference_wallpaper_changer_interval).performClick();
        assertEquals(4, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void shareButtonsShareThenExplainOnReturn() {
        // The generic share button starts ACTION_SEND, and after returning to the screen it shows
        // the explanation dialog.
        view(R.id.fragment_settings_btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        resume();
        assertEquals(activity.getString(R.string.dialog_explanation_title), shadowOf(dialog()).getTitle());
        dialog().dismiss();

        // no Facebook app: a toast, and no explanation on return
        view(R.id.fragment_settings_btn_share_facebook).performClick();
        // With no Facebook app installed, the button shows a toast and does not set the flag that
        // shows the explanation on resume.
        assertEquals(activity.getString(R.string.toast_facebook_share_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.showExplanationOnResume);

        // A fake handler in the package named by facebook_package_name makes a text/plain
        // ACTION_SEND resolve to that app.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = activity.getString(R.string.facebook_package_name);
        facebook.activityInfo.name = "ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        view(R.id.fragment_settings_btn_share_facebook).performClick();
        Intent toFacebook = shadowOf(activity).getNextStartedActivity();
        // The share is sent to that package directly, carrying the Facebook share URL as its text,
        // and it arms the explanation for the next resume.
        assertEquals(facebook.activityInfo.packageName, toFacebook.getComponent().getPackageName());
        assertEquals(activity.getString(R.string.url_share_facebook), toFacebook.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(fragment.showExplanationOnResume);
    }

    private static Bitmap image(int color) {
        // A 4×4 bitmap of one colour; different colours give different images, so duplicates can
        // be told apart.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private View tile(int index) {
        android.widget.LinearLayout top = view(R.id.fragment_settings_ll_wallpaper_changer_top);
        // Tiles are counted by position among the children of the top row.
        return top.getChildAt(index).findViewById(R.id.fragment_settings_wallpaper_changer_item_iv_main);
    }

    private View deleteButton(int index) {
        android.widget.LinearLayout top = view(R.id.fragment_settings_ll_wallpaper_changer_top);
        return top.getChildAt(index).findViewById(R.id.fragment_settings_wallpaper_changer_item_btn_delete);
    }

    @Test
    public void gridSelectsATileAndLongPressShowsDeleteButtonsThatRemoveTheSelectedOne() {
        // Adds a red image and rebuilds the grid so a second tile exists; sorted wallpapers then
        // pair with the tiles by index.
        WallpaperChanger.addWallpaper(activity, image(Color.RED), 0, true);
        fragment.wallpaperChanger.refreshItems(true);
        int before = WallpaperChanger.countWallpapers();
        Wallpaper second = WallpaperChanger.getSortedWallpapers().get(1);

        tile(1).performClick();
        idle();
        // Tapping a tile stores that wallpaper's slot number as the selected index.
        assertEquals(second.getSlot(), prefs().getInt("wallpaper_changer_index", -1));

        // A long press enters edit mode and shows the delete buttons.
        tile(0).performLongClick();
        idle();
        assertTrue(fragment.wallpaperChanger.editMode);
        assertEquals(View.VISIBLE, deleteButton(1).getVisibility());

        deleteButton(1).performClick();
        // the grid is rebuilt when the tile's pop-out ends; Robolectric draws no frames to end it
        Animation popOut = ((android.widget.LinearLayout) view(R.id.fragment_settings_ll_wallpaper_changer_top))
                .getChildAt(1).getAnimation();
        // Drives the animation by hand: the call at time 0 starts it and the call far past its end
        // finishes it, firing the end listener that removes the wallpaper.
        popOut.getTransformation(0, new Transformation());
        popOut.getTransformation(100000, new Transformation());
        idle();
        assertEquals(before - 1, WallpaperChanger.countWallpapers());
        // The deleted wallpaper was the selected one, so the current wallpaper changes to another.
        assertNotEquals(second.getHash(), current().getHash());
        // one left: edit mode ends and its delete button hides
        assertFalse(fragment.wallpaperChanger.editMode);
        assertEquals(View.GONE, deleteButton(0).getVisibility());
    }

    private AlertDialog openAddDialog() {
        android.widget.LinearLayout top = view(R.id.fragment_settings_ll_wallpaper_changer_top);
        for (int i = 0; i < top.getChildCount(); i++) {
            View main = top.getChildAt(i).findViewById(R.id.fragment_settings_wallpaper_changer_item_iv_main);
            // Image tiles may have no main view or no drawable, so the add tile is found by its
            // plus background resource; the test fails if the grid has none.
            if (main != null && ((ImageView) main).getDrawable() != null && shadowOf(((ImageView) main).getDrawable()).getCreatedFromResId()
                    == R.drawable.fragment_settings_wallpaper_changer_btn_plus_bg) {
                main.performClick();
                return dialog();
            }
        }
        throw new AssertionError("no add tile");
    }

    @Test
    public void addDialogAddsTheSystemWallpaperOnceAndSaysWhyOtherwise() throws Exception {
        // none readable here (the first run fell back to the two-pixel image)
        int before = WallpaperChanger.countWallpapers();
        // The negative button adds the system wallpaper; with none readable, the count stays the
        // same and a failure toast is shown.
        openAddDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before, WallpaperChanger.countWallpapers());
        assertEquals(activity.getString(R.string.fragment_settings_toast_add_sys_wallpaper_failed),
                ShadowToast.getTextOfLatestToast());

        // Once a system wallpaper is set, the first add grows the count by one and an identical
        // second add is refused with the already-added toast.
        WallpaperManager.getInstance(activity).setBitmap(image(Color.BLUE));
        openAddDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before + 1, WallpaperChanger.countWallpapers());
        openAddDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before + 1, WallpaperChanger.countWallpapers());
        assertEquals(activity.getString(R.string.fragment_settings_toast_add_image_already_added),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageButtonAsksPermissionThenThePickedImageIsAdded() {
        // Apps targeting 33+ are never granted READ_EXTERNAL_STORAGE, so the picker would not open.
        assertTrue(activity.getApplicationInfo().targetSdkVersion < 33);
        // The positive button opens storage, which first requests the read permission under the
        // app's own request code.
        openAddDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppUtils.REQUEST_STORAGE_PERMISSION, request.requestCode);
        // The shadow records the system permission request as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // refused: nothing opens; granted: the picker opens
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal starts nothing; after a grant, the image picker opens with Crop's pick request
        // code.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, picker.requestCode);

        // Encodes a green PNG and registers it under a content URI so the resolver returns those
        // bytes when the picked image is opened.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        int before = WallpaperChanger.countWallpapers();

        // A cancelled pick adds nothing, and an OK result carrying the URI adds exactly one
        // wallpaper.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(before, WallpaperChanger.countWallpapers());

        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals(before + 1, WallpaperChanger.countWallpapers());

        // an image that may not be read only says so
        Uri denied = Uri.parse("content://images/2");
        // Opening this URI throws SecurityException, which must produce the failure toast and
        // leave the count unchanged.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(denied, () -> {
            throw new SecurityException("no access");
        });
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(denied));
        idle();
        assertEquals(before + 1, WallpaperChanger.countWallpapers());
        assertEquals(activity.getString(R.string.fragment_settings_toast_add_image_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTapOnThePreviewShufflesTheFilterToAFreeOne() {
        FilterKind before = current().getFilter();
        View surface = view(R.id.fragment_settings_surface);
        // Down, up after 20 ms, then a second down 100 ms after the first: a tap and a second tap
        // close enough to count as a double tap.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        FilterKind after = current().getFilter();
        assertNotEquals(before, after);
        // The new filter is not tinted, and the adapter's selected item key equals the filter's
        // toString, so the picker follows the change.
        assertFalse(after.tinted);
        assertEquals(after.toString(), fragment.filtersAdapter.getItemInfo(
                fragment.filtersAdapter.getSelectedPosition()).key);
    }

    @Test
    public void backButtonOpensHomeAndLeavesSettings() {
        // Back opens HomeActivity and finishes the settings screen.
        view(R.id.fragment_settings_btn_back).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secretLongPressSetsParticleTextureAndColour() {
        // A long press opens the first hidden dialog, and picking from it opens a second one; rows
        // 1 and 2 store 9 and 3, which are not the row numbers.
        view(R.id.fragment_settings_secret_btn).performLongClick();
        shadowOf(dialog()).clickOnItem(1);
        shadowOf(dialog()).clickOnItem(2);
        idle();
        assertEquals(9, prefs().getInt("secret_particle_texture", -1));
        assertEquals(3, prefs().getInt("secret_particle_color_mode", -1));
        // The stored texture reaches the loaded wallpaper settings.
        assertEquals(9, WallpaperSettings.load(activity).particleTexture);
    }

    @Test
    public void refreshBroadcastReselectsTheFlaggedPickersOnly() {
        Context context = activity;
        // The values are changed on the wallpaper directly, without going through the screen, so
        // only a refresh broadcast can update the pickers.
        current().setFilter(FilterKind.RICH);
        current().setStarsMode(StarKind.NONE);
        int stars = fragment.starsAdapter.getSelectedPosition();

        // A flag of 0 reselects nothing, so the filter picker still does not show RICH at row 3.
        SettingsFragment.sendRefreshBroadcast(context, 0);
        idle();
        assertNotEquals(3, fragment.filtersAdapter.getSelectedPosition());

        // The filter flag reselects only the filter picker, and the stars selection stays where it
        // was.
        SettingsFragment.sendRefreshBroadcast(context, SettingsFragment.REFRESH_SELECTION_FLAG_FILTER);
        idle();
        assertEquals(3, fragment.filtersAdapter.getSelectedPosition());
        assertEquals(stars, fragment.starsAdapter.getSelectedPosition());

        // The all flag also reselects the stars picker, moving it to NONE at row 0.
        SettingsFragment.sendRefreshBroadcast(context, SettingsFragment.REFRESH_SELECTION_FLAG_ALL);
        idle();
        assertEquals(0, fragment.starsAdapter.getSelectedPosition());
    }
}
