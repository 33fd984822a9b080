/*
 * Tests WallpaperChanger and WallpaperDatabase under Robolectric. Each test changes the current
 * wallpaper, the prefs or the wp_db database file, then calls restart to run the Application's
 * initialisation again and checks what was reloaded. Slots live in prefs keys such as
 * wallpaper_changer_hash_0 and wallpaper_changer_index, while per-image settings are found by hash
 * in SQLite. Every test starts from the first-run state: one stored wallpaper in slot 0.
 */
package com.syvano.liven.storage;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.Defaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The wallpapers' storage: settings in SQLite, eight slots in the prefs. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the Application does when the process starts again. */
    private void restart() {
        // Calling both again reloads the slots from prefs and each image's settings from SQLite,
        // as a fresh process would.
        WallpaperDatabase.initialize(app);
        WallpaperChanger.init(app);
    }

    private Wallpaper current() {
        return WallpaperChanger.getCurrent(app);
    }

    private static Bitmap image(int width) {
        // Only the width differs between these one-pixel-high images, so different widths give
        // different content and equal widths count as duplicates.
        return Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void eachImageKeepsItsSettingsAcrossARestart() {
        Wallpaper wp = current();
        wp.setFilter(FilterKind.VINTAGE);
        wp.setStarsOpacity(40);
        wp.setUseDark(false);
        restart();
        // The hash is unchanged, so the reloaded wallpaper is the same image and its settings were
        // found again by that hash.
        assertEquals(wp.getHash(), current().getHash());
        assertEquals(FilterKind.VINTAGE, current().getFilter());
        assertEquals(40, current().getStarsOpacity());
        assertFalse(current().getUseDark());
    }

    @Test
    public void aSchemaUpgradeStartsOverFromAFreshTable() {
        current().setFilter(FilterKind.BLOOM);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("wp_db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Lowering the stored version to 1 makes the next open see an older schema. The table then
        // starts over, so the BLOOM filter set above is lost and the default returns, while one
        // wallpaper is still present.
        db.setVersion(1);
        db.close();
        restart();
        assertEquals(1, WallpaperChanger.countWallpapers());
        assertEquals(Defaults.defaultFilter, current().getFilter());
    }

    @Test
    public void firstRunAddsTheTwoPixelFallbackWhenThereIsNoSystemWallpaper() {
        assertEquals(1, WallpaperChanger.countWallpapers());
        assertEquals(current().getHash(), AppPrefs.getPrefs(app).getString("wallpaper_changer_hash_0", null));
        // The height of 2 pixels tells the fallback image apart from the one-pixel-high test
        // images.
        assertEquals(2, BitmapFactory.decodeFile(current().getFile().getPath()).getHeight());
    }

    @Test
    public void firstRunAddsTheSystemWallpaper() throws Exception {
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        // Clearing the prefs empties every slot, so restart takes the first-run path again and
        // this time finds the 4x3 system bitmap.
        AppPrefs.getPrefs(app).edit().clear().commit();
        restart();
        assertEquals(1, WallpaperChanger.countWallpapers());
        Bitmap stored = BitmapFactory.decodeFile(current().getFile().getPath());
        assertEquals(4, stored.getWidth());
        assertEquals(3, stored.getHeight());
    }

    @Test
    public void addingDedupesByContentAndDeletingMovesTheSelectionOrRefills() {
        current().setFilter(FilterKind.RICH);
        assertEquals(SaveResult.SUCCESS, WallpaperChanger.addWallpaper(app, image(5), 90, true));
        // Same width means same pixels, so the image is rejected as a duplicate even with a
        // different rotation; a null bitmap fails at saving.
        assertEquals(SaveResult.ALREADY_ADDED, WallpaperChanger.addWallpaper(app, image(5), 0, true));
        assertEquals(SaveResult.FAILED_SAVE_BITMAP, WallpaperChanger.addWallpaper(app, null, 0, true));
        Wallpaper added = WallpaperChanger.getWallpaperAt(1);
        // A new image starts from the current one's settings, with its own rotation.
        assertEquals(FilterKind.RICH, added.getFilter());
        assertEquals(90, added.getRotationDegrees());
        restart();
        assertEquals(2, WallpaperChanger.countWallpapers());

        // Selecting slot 1 before deleting it checks that the selection moves back to slot 0
        // instead of pointing at an empty slot.
        AppPrefs.getPrefs(app).edit().putInt("wallpaper_changer_index", 1).apply();
        WallpaperChanger.deleteWallpaper(app, 1);
        assertEquals(1, WallpaperChanger.countWallpapers());
        assertEquals(0, AppPrefs.getPrefs(app).getInt("wallpaper_changer_index", -1));
        assertFalse(added.getFile().exists());
        // Deleting removes both the image file and the database row looked up by hash and file.
        assertNull(WallpaperDatabase.getInstance().getByHash(added.getHash(), added.getFile()));

        WallpaperChanger.deleteWallpaper(app, 0);
        // Deleting the last image still leaves one wallpaper, because a fallback is put back into
        // the empty changer.
        assertEquals(1, WallpaperChanger.countWallpapers());

        // The only image, in slot 1: the refill goes to slot 0 and becomes current.
        WallpaperChanger.addWallpaper(app, image(6), 0, true);
        WallpaperChanger.deleteWallpaper(app, 0);
        WallpaperChanger.deleteWallpaper(app, 1);
        // A height of 2 shows the current image is the two-pixel fallback.
        assertEquals(2, BitmapFactory.decodeFile(current().getFile().getPath()).getHeight());
    }

    @Test
    public void eightSlotsAndSelectNextNeedsASecondImage() {
        WallpaperChanger.selectNext(app);
        // With only one image, selectNext leaves the index at 0.
        assertEquals(0, AppPrefs.getPrefs(app).getInt("wallpaper_changer_index", 0));
        for (int i = 1; i < 8; i++)
            assertEquals(SaveResult.SUCCESS, WallpaperChanger.addWallpaper(app, image(i + 1), 0, true));
        // The first image plus widths 2 to 8 fill slots 0 to 7, so a ninth image finds no free
        // slot.
        assertEquals(SaveResult.NO_UNOCCUPIED_SLOT, WallpaperChanger.addWallpaper(app, image(20), 0, true));
        WallpaperChanger.selectNext(app);
        int next = AppPrefs.getPrefs(app).getInt("wallpaper_changer_index", 0);
        // After selectNext, the index must point to a different, filled slot.
        assertFalse(next == 0 || WallpaperChanger.getWallpaperAt(next) == null);
    }

    @Test
    public void selectNextReturnsWhenNoImageIsLeft() throws Exception {
        // Neither refill can be saved (a folder holds the temp file's name), so no slot is filled.
        new File(app.getDir("liven_wallpapers", Context.MODE_PRIVATE), "temp/x").mkdirs();
        // With the temp path blocked by a folder, deleting the only image leaves no wallpaper at
        // all.
        WallpaperChanger.deleteWallpaper(app, 0);
        assertEquals(0, WallpaperChanger.countWallpapers());
        // selectNext runs on a daemon thread joined for five seconds. If it never returns, the
        // test fails instead of hanging, and the thread does not keep the JVM alive.
        Thread select = new Thread(() -> WallpaperChanger.selectNext(app));
        select.setDaemon(true);
        select.start();
        select.join(5000);
        assertFalse(select.isAlive());
    }
}
