/*
 * Creates and versions the SQLite file wp_db, now at version 2, holding the single table table_wp.
 * Any version change, up or down, drops the table and recreates it empty. It then removes the slot
 * hashes WallpaperChanger saved in preferences, so no lookups are made for rows that are gone.
 */
package com.syvano.liven.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvano.liven.util.AppPrefs;
import timber.log.Timber;

class WallpaperDbHelper extends SQLiteOpenHelper {

    /**
     * Taken at construction; clearSavedHashes applies its removals.
     */
    private final SharedPreferences.Editor editor;

    public WallpaperDbHelper(Context context) {
        super(context, "wp_db", null, 2);
        editor = AppPrefs.getPrefs(context).edit();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            final String CREATE_TABLE = "CREATE TABLE if not exists table_wp " +
                    "(id integer PRIMARY KEY autoincrement, " +
                    "hash TEXT, timestamp_added INTEGER, filter TEXT, " +
                    "particle_mode TEXT, stars_mode TEXT, " +
                    "stars_opacity INTEGER, " +
                    "use_dark INTEGER, " +
                    "night_particles_off INTEGER, " +
                    "dark_intensity INTEGER, " +
                    "rotation_degrees INTEGER)";
            db.execSQL(CREATE_TABLE);
        }
        catch (Exception ex) {
            // Errors are printed, not rethrown.
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            recreateTable(db);
        } catch (Exception ex) {
            Timber.tag("DatabaseHelper");
            Timber.e(ex, "Database upgrade failed");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            recreateTable(db);
        }
        catch (Exception ex) {
            Timber.tag("DatabaseHelper");
            Timber.e(ex, "Database downgrade failed");
        }
    }

    /**
     * The table is rebuilt before the preferences are cleared; if the drop throws, the cleanup is
     * skipped and the caller logs the failure.
     */
    private synchronized void recreateTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE if exists table_wp");
        onCreate(db);
        WallpaperChanger.clearSavedHashes(editor);
    }
}
