/*
 * Holds the display settings of one stored wallpaper image, keyed by its content hash, and writes
 * each change straight through to the matching database row. The constructor calls resetDefaults,
 * which fills in defaults and rewrites the row, so every new object immediately overwrites any
 * stored settings for that hash. Callers that load from the database then apply the stored values
 * through the setters. Each setter changes one field in memory and one column in the row, while
 * copyFrom and resetDefaults rewrite all effect columns at once. Writes find the row by hash, so
 * they change nothing until a row with that hash exists.
 */
package com.syvano.liven.storage;

import android.content.ContentValues;

import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.effects.ModeKind;
import com.syvano.liven.effects.StarKind;
import com.syvano.liven.util.Defaults;

import java.io.File;

public class Wallpaper {
    private final long timestamp;
    private FilterKind filter;
    private ModeKind particleMode;
    private StarKind starsMode;
    private int starsOpacity;
    private boolean useDark;
    private boolean nightParticlesOff;
    private int darkIntensity;
    private final String hash;
    private final File file;
    /**
     * Stays -2 until setSlot assigns the index of the changer slot that holds this wallpaper.
     */
    private int slot = -2;
    private int rotationDegrees;

    public Wallpaper(String hash, File file, long timestampAdded) {
        this.hash = hash;
        this.file = file;
        this.timestamp = timestampAdded;
        resetDefaults();
    }

    /**
     * Restores every setting to its default and saves them to the row in one update.
     */
    public void resetDefaults()
    {
        filter = Defaults.defaultFilter;
        particleMode = Defaults.defaultParticleMode;
        starsMode = Defaults.defaultStarsMode;
        starsOpacity = 100;
        useDark = true;
        darkIntensity = 50;
        nightParticlesOff = true;
        rotationDegrees = 0;

        // save writes no rotation column, so rotation goes in as an extra value merged into the
        // same update.
        ContentValues extra = new ContentValues();
        extra.put("rotation_degrees", rotationDegrees);
        save(extra);
    }

    /**
     * Copies only the effect settings, not rotation, hash, file, timestamp or slot, then rewrites
     * the row. addWallpaper uses it to give a new image the current image's look and sets rotation
     * separately afterwards.
     */
    public void copyFrom(Wallpaper other)
    {
        filter = other.getFilter();
        particleMode = other.getParticleMode();
        starsMode = other.getStarsMode();
        starsOpacity = other.getStarsOpacity();
        useDark = other.getUseDark();
        darkIntensity = other.getDarkIntensity();
        nightParticlesOff = other.isNightParticlesOff();
        save(null);
    }

    /**
     * Builds one update holding every effect column, merges in any extra columns, and writes it to
     * the row with this hash. A null extra adds nothing.
     */
    private void save(ContentValues extra) {
        ContentValues values = new ContentValues();
        values.put("filter", filter.toString());
        values.put("particle_mode", particleMode.toString());
        values.put("stars_mode", starsMode.toString());
        values.put("stars_opacity", starsOpacity);
        values.put("use_dark", useDark);
        values.put("night_particles_off", nightParticlesOff);
        values.put("dark_intensity", darkIntensity);
        if (extra != null)
            values.putAll(extra);
        WallpaperDatabase.getInstance().updateByHash(hash, values);
    }

    private void saveStringField(String field, String value) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        WallpaperDatabase.getInstance().updateByHash(hash, values);
    }

    private void saveIntField(String field, int value) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        WallpaperDatabase.getInstance().updateByHash(hash, values);
    }

    // Slots are assigned by WallpaperChanger
    void setSlot(int slot) { this.slot = slot; }

    public void setRotationDegrees(int degrees) {
        rotationDegrees = degrees;
        saveIntField("rotation_degrees", rotationDegrees);
    }

    public void setFilter(FilterKind filter) {
        this.filter = filter;
        saveStringField("filter", this.filter.toString());
    }

    public void setParticleMode(ModeKind mode) {
        this.particleMode = mode;
        saveStringField("particle_mode", particleMode.toString());
    }

    public void setStarsMode(StarKind mode) {
        this.starsMode = mode;
        saveStringField("stars_mode", starsMode.toString());
    }

    public void setStarsOpacity(int opacity) {
        this.starsOpacity = opacity;
        saveIntField("stars_opacity", starsOpacity);
    }

    /**
     * Stored as 1 or 0, matching getByHash, which treats only 1 as true.
     */
    public void setUseDark(boolean useDark) {
        this.useDark = useDark;
        saveIntField("use_dark", useDark ? 1 : 0);
    }

    public void setNightParticlesOff(boolean off) {
        this.nightParticlesOff = off;
        saveIntField("night_particles_off", nightParticlesOff ? 1 : 0);
    }

    public void setDarkIntensity(int darkIntensity) {
        this.darkIntensity = darkIntensity;
        saveIntField("dark_intensity", darkIntensity);
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public FilterKind getFilter()
    {
        return filter;
    }
    public ModeKind getParticleMode()
    {
        return particleMode;
    }
    public StarKind getStarsMode()
    {
        return starsMode;
    }
    public int getStarsOpacity()
    {
        return starsOpacity;
    }
    public boolean getUseDark() { return useDark; }
    public int getDarkIntensity()
    {
        return darkIntensity;
    }
    public String getHash() { return hash; }
    public File getFile() { return file; }
    public int getSlot() { return slot; }
    public boolean isNightParticlesOff() { return nightParticlesOff; }
}
