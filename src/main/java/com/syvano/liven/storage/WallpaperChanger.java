/*
 * Keeps up to eight wallpapers in static slots, each backed by an image file named by its MD5
 * hash, a database row, and a preference entry holding that hash for the slot index. init must run
 * first: it sets the directory and temp file, rebuilds the slots from the saved hashes and, if
 * none are filled, adds the system wallpaper or a two-pixel fallback. addWallpaper and
 * deleteWallpaper keep the three stores in step. The preference wallpaper_changer_index marks the
 * current slot, and selectNext advances it through a shuffled order of slot indexes.
 */
package com.syvano.liven.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.BitmapUtils;
import com.syvano.liven.util.Clock;
import com.syvano.liven.util.FileHasher;
import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class WallpaperChanger {

    /**
     * The array index is the slot number; null marks a free slot.
     */
    private static final Wallpaper[] slots = new Wallpaper[8];
    /**
     * A permutation of 0 to 7 that selectNext walks with shuffleCursor, reshuffled each time the
     * cursor wraps.
     */
    private static final ArrayList<Integer> shuffleOrder = new ArrayList<>(8);
    private static int shuffleCursor = 0;

    private static File wallpaperDir;
    private static File tempFile;

    public static void init(Context context) {
        final String savePrefix = "wallpaper_changer_hash_";
        wallpaperDir = context.getDir("liven_wallpapers", Context.MODE_PRIVATE);
        tempFile = new File(wallpaperDir, "temp");
        SharedPreferences prefs = AppPrefs.getPrefs(context);
        for (int i = 0; i < slots.length; i++) {
            shuffleOrder.add(i, i);
            final String key = savePrefix + i;
            // The default is null, so a slot with no saved key stays empty.
            final String hash = prefs.getString(key, AppPrefs.defaultWallpaperHash);
            if (hash == null)
                slots[i] = null;
            else {
                File f = new File(wallpaperDir, hash);
                Wallpaper wp = WallpaperDatabase.getInstance().getByHash(hash, f);
                wp.setSlot(i);
                slots[i] = wp;
            }
        }

        // An empty changer gets one image so getCurrent has something to show: the system
        // wallpaper first, otherwise the fallback.
        if (countWallpapers() == 0) {
            if (!addSystemWallpaper(context))
                addDefaultWallpaper(context);
        }

        // Shuffled only after the loop, because each pass inserts index i in order.
        Collections.shuffle(shuffleOrder);
    }

    //called during database recreation
    //tells us not to use any more saved hashes
    public static void clearSavedHashes(SharedPreferences.Editor editor) {
        // Removes the eight slot keys only; the slots array and the current index are left as they
        // are.
        for (int i = 0; i < slots.length; i++) {
            final String key = "wallpaper_changer_hash_" + i;
            editor.remove(key);
        }
        editor.apply();
    }
    
    public static Wallpaper getWallpaperAt(int index)
    {
        // Returns null both for an empty slot and for an index outside 0 to 7.
        return index < slots.length && index >= 0 ? slots[index] : null;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the temp file, names it by the MD5 of those
     * bytes, and stores it in the first free slot. The duplicate check comes before the rename so
     * an existing file is not replaced, and the row is inserted before copyFrom and
     * setRotationDegrees, whose updates need that row to exist. Synchronized on the class so two
     * calls cannot share the temp file at once.
     */
    public synchronized static SaveResult addWallpaper(Context context, Bitmap bitmap, int rotationDegrees, boolean force) {
        if (!BitmapUtils.saveBitmap(bitmap, tempFile, Bitmap.CompressFormat.JPEG, 100, force))
            return SaveResult.FAILED_SAVE_BITMAP;

        String hash;

        try {
            hash = FileHasher.md5(tempFile);
        } catch (RuntimeException ex) {
            Timber.tag("WallpaperChanger");
            Timber.e(ex, "hashing failed");
            return SaveResult.FAILED_HASHING;
        }

        if (TextUtils.isEmpty(hash)) {
            Timber.tag("WallpaperChanger");
            Timber.w("hashing produced empty string");
            return SaveResult.FAILED_HASHING;
        }

        File file = new File(wallpaperDir, hash);

        // A row for this hash means the same image bytes were added before, so the temp copy is
        // discarded.
        if (WallpaperDatabase.getInstance().getByHash(hash, file) != null) {
            tempFile.delete();
            return SaveResult.ALREADY_ADDED;
        }

        boolean wasRenamed = tempFile.renameTo(file);
        if (!wasRenamed) {
            Timber.tag("WallpaperChanger");
            Timber.w("could not rename file");
            return SaveResult.FAILED_RENAME;
        }

        // find an empty wallpaper changer slot
        int unoccupied = -1;

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                unoccupied = i;
                break;
            }
        }

        // All eight slots are full, so the renamed file is removed and nothing is stored.
        if (unoccupied == -1) {
            file.delete();
            return SaveResult.NO_UNOCCUPIED_SLOT;
        }
        
        // Read before slots changes: if the current index points at the slot about to be filled, a
        // later read would return the new wallpaper itself.
        Wallpaper current = getCurrent(context);
        final long timestamp = Clock.nowMillis();
        // The constructor's default write matches no row yet, because the row is inserted on the
        // next line.
        Wallpaper w = new Wallpaper(hash, file, timestamp);
        WallpaperDatabase.getInstance().saveWallpaper(w);
        if (current != null) {
            w.copyFrom(current); // copy preferences of the current wallpaper, if there is one
        }
        w.setRotationDegrees(rotationDegrees);
        w.setSlot(unoccupied);
        slots[unoccupied] = w;

        SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
        editor.putString("wallpaper_changer_hash_" + unoccupied, hash);
        editor.apply();

        return SaveResult.SUCCESS;
    }

    /**
     * Moves the current index to the next filled slot in shuffle order that differs from the
     * current one. With two or more wallpapers some filled slot differs from the current one, and
     * each full pass of eight visits every index, so the loop ends. The cursor stays on the chosen
     * entry, which the next call skips as current. Example: order 3,0,5 and current 3 with slots 3
     * and 5 filled gives 3 skipped, 0 empty, 5 chosen.
     */
    public static void selectNext(Context context) {
        if (countWallpapers() <= 1) {
            Timber.e("No wallpapers to shuffle");
            return;
        }

        SharedPreferences prefs = AppPrefs.getPrefs(context);
        int wpIndexCurrent = prefs.getInt("wallpaper_changer_index", 0);

        boolean validSelection = false;
        int newSelection = 0;
        do {
            newSelection = shuffleOrder.get(shuffleCursor);
            if (wpIndexCurrent != newSelection && slots[newSelection] != null) {
                validSelection = true;
            } else {
                shuffleCursor++;
                // Wrapping reshuffles, so the next pass visits the slots in a new order.
                if (shuffleCursor == slots.length) {
                    shuffleCursor = 0;
                    Collections.shuffle(shuffleOrder);
                }
            }
        }
        while (!validSelection);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("wallpaper_changer_index", newSelection);
        editor.apply();
    }

    /**
     * Removes the slot's row and saved hash only if deleting its file succeeds; if that slot was
     * current, the index moves to the lowest filled slot. When no wallpaper is left, a replacement
     * is added, landing in slot 0 since all are free, and the index is reset to 0. Returns false
     * in every case.
     */
    public static boolean deleteWallpaper(Context context, int index) {
        if (slots[index].getFile().delete())  {
            SharedPreferences prefs = AppPrefs.getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();

            WallpaperDatabase.getInstance().deleteByHash(slots[index].getHash());

            slots[index] = null;
            editor.remove("wallpaper_changer_hash_" + index);
            editor.apply();

            int saved_index = prefs.getInt("wallpaper_changer_index", 0);
            if (index == saved_index) {
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) {
                        editor.putInt("wallpaper_changer_index", i);
                        editor.apply();
                        break;
                    }
                }
            }
        }

        if (countWallpapers() == 0) {
            if (!addSystemWallpaper(context))
                addDefaultWallpaper(context);
            AppPrefs.getPrefs(context).edit().putInt("wallpaper_changer_index", 0).apply();
        }

        return false;
    }

    public static int countWallpapers() {
        int count = 0;
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null) count++;
        return count;
    }

    /**
     * Contains all eight entries including empty ones; the comparator orders oldest first and puts
     * nulls last.
     */
    public static ArrayList<Wallpaper> getSortedWallpapers() {
        ArrayList<Wallpaper> list = new ArrayList<>();
        Collections.addAll(list, slots);
        Collections.sort(list, new WallpaperTimeComparator());
        return list;
    }

    public static boolean addSystemWallpaper(Context context) {
        Bitmap bitmap = BitmapUtils.getWallpaperBitmap(context);
        SaveResult result = addWallpaper(context, bitmap, 0, false);
        return result == SaveResult.SUCCESS;
    }

    private static boolean addDefaultWallpaper(Context context) { // two-pixel fallback wallpaper
        Bitmap bitmap = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.argb(255, 0, 160, 220));
        bitmap.setPixel(0, 1, Color.argb(255, 230, 230, 230));
        SaveResult result = addWallpaper(context, bitmap, 0, true);
        return result == SaveResult.SUCCESS;
    }

    /**
     * Uses slot 0 when no index was saved, and returns null if that slot is empty.
     */
    public static Wallpaper getCurrent(Context context) {
        SharedPreferences prefs = AppPrefs.getPrefs(context);
        int wpIndexCurrent = prefs.getInt("wallpaper_changer_index", 0);
        return getWallpaperAt(wpIndexCurrent);
    }
}
