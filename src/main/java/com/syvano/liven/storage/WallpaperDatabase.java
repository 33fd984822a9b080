/*
 * Wraps the SQLite table table_wp, which stores one row of effect settings per wallpaper hash.
 * initialize must be called once to create the single instance; getInstance returns null before
 * that. Rows are inserted whole by saveWallpaper, changed column by column through updateByHash,
 * which Wallpaper calls from its setters, and turned back into Wallpaper objects by getByHash.
 * Each operation first reopens the connection if it has been closed.
 */
package com.syvano.liven.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.effects.ModeKind;
import com.syvano.liven.effects.StarKind;
import timber.log.Timber;

import java.io.File;

public class WallpaperDatabase {
    private static WallpaperDatabase instance;

    private WallpaperDbHelper helper;
    private SQLiteDatabase database;
    private final Context context;

    private WallpaperDatabase(Context context) {
        this.context = context;
        open();
    }

    public static void initialize(Context context) {
        WallpaperDatabase.instance = new WallpaperDatabase(context);
    }

    public static WallpaperDatabase getInstance() {
        return instance;
    }

    /**
     * Builds a fresh helper whose getWritableDatabase runs onCreate, onUpgrade or onDowngrade as
     * the stored version requires.
     */
    public synchronized void open() {
        helper = new WallpaperDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Inserts a new row without looking for one with the same hash; addWallpaper checks with
     * getByHash first. Booleans are stored as 1 or 0.
     */
    public synchronized void saveWallpaper(Wallpaper wp)
    {
        ensureOpen();
        ContentValues values = new ContentValues();
        values.put("hash", wp.getHash());
        values.put("timestamp_added", wp.getTimestamp());
        values.put("filter", wp.getFilter().toString());
        values.put("particle_mode", wp.getParticleMode().toString());
        values.put("stars_mode", wp.getStarsMode().toString());
        values.put("stars_opacity", wp.getStarsOpacity());
        values.put("use_dark", wp.getUseDark() ? 1 : 0);
        values.put("night_particles_off", wp.isNightParticlesOff() ? 1 : 0);
        values.put("dark_intensity", wp.getDarkIntensity());
        values.put("rotation_degrees", wp.getRotationDegrees());
        database.insert("table_wp", null, values);
    }

    public synchronized void deleteByHash(String hash)
    {
        ensureOpen();
        int rowsDeleted = database.delete("table_wp", "hash = ?", new String[] { hash });
        Timber.d("removed saved wallpaper by hash, rows deleted = %s", rowsDeleted);
    }

    public synchronized void updateByHash(String hash, ContentValues values)
    {
        ensureOpen();
        int rowsUpdated = database.update("table_wp", values, "hash = ?", new String[] { hash });
        Timber.d("updated fields by hash, rows updated = %s", rowsUpdated);
    }

    /**
     * Returns null when no row matches. Otherwise builds a Wallpaper, whose constructor writes
     * default settings to the row, then applies each stored value through the setters, which write
     * them back column by column. Stored names must match the enum constants, or valueOf throws.
     */
    public Wallpaper getByHash(String hash, File file)
    {
        ensureOpen();
        Timber.d("Get wp by hash: db query =%s, hash = %s", "SELECT * FROM table_wp WHERE hash = ?", hash);
        Cursor c = database.rawQuery("SELECT * FROM table_wp WHERE hash = ?", new String[]{ hash });
        Timber.d("found wallpapers with proper hash: %s", c.getCount());
        Wallpaper result = null;
        try {
            if (c.moveToFirst()) {
                long timestamp = c.getLong(c.getColumnIndex("timestamp_added"));
                result = new Wallpaper(hash, file, timestamp);
                String filter = c.getString(c.getColumnIndex("filter"));
                String particle_mode = c.getString(c.getColumnIndex("particle_mode"));
                String stars_mode = c.getString(c.getColumnIndex("stars_mode"));
                int stars_opacity = c.getInt(c.getColumnIndex("stars_opacity"));
                int use_dark = c.getInt(c.getColumnIndex("use_dark"));
                int night_particles_off = c.getInt(c.getColumnIndex("night_particles_off"));
                int dark_intensity = c.getInt(c.getColumnIndex("dark_intensity"));
                int rotation_degrees = c.getInt(c.getColumnIndex("rotation_degrees"));

                result.setFilter(FilterKind.valueOf(filter));
                result.setParticleMode(ModeKind.valueOf(particle_mode));
                result.setStarsMode(StarKind.valueOf(stars_mode));
                result.setStarsOpacity(stars_opacity);
                // Only 1 counts as true.
                result.setUseDark(use_dark == 1);
                result.setNightParticlesOff(night_particles_off == 1);
                result.setDarkIntensity(dark_intensity);
                result.setRotationDegrees(rotation_degrees);
            }
        } finally {
            // Closed in finally so a failing valueOf still releases the cursor.
            c.close();
        }
        return result;
    }

    // Reopen the database if it has been closed.
    private void ensureOpen() {
        // Relies on open having already run, which the constructor does.
        if (! database.isOpen())
            open();
    }
}
