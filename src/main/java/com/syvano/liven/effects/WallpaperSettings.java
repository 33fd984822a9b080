/*
 * Holds the effect settings the renderer reads: filter, particle mode, star kind, star opacity and
 * twinkle, zoom and night tint. load builds them from the current wallpaper and preferences, and
 * derives star opacity, twinkle and tint from where the local time falls between day and night
 * starts, with two-hour twilight windows. compareSettings tells the renderer which render stage to
 * restart from after a change. configFor and getModeConfigs hand out shared static particle
 * configs, one per mode plus a fallback.
 */
package com.syvano.liven.effects;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvano.liven.effects.particle.config.FallingConfig;
import com.syvano.liven.effects.particle.config.FastConfig;
import com.syvano.liven.effects.particle.config.LargeConfig;
import com.syvano.liven.effects.particle.config.ParticleConfig;
import com.syvano.liven.effects.particle.config.RisingConfig;
import com.syvano.liven.effects.particle.config.SlowConfig;
import com.syvano.liven.effects.particle.config.StillConfig;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.Clock;
import com.syvano.liven.util.TimeCalendar;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;

import java.util.Calendar;

/**
 * 壁纸属性
 */
public class WallpaperSettings {

    /**
     * scale_fix preference divided by 100
     */
    public float scaleFix;

    /**
     * Particle effect texture ID, defined as secret preference.
     */
    public int particleTexture = 8;

    /**
     * Particle effect color mode, defined as secret preference.
     */
    public int particleColorMode = 1;

    /**
     * A change here makes compareSettings return 0, so the renderer redraws every pass from the
     * filter pass on.
     */
    public FilterKind filter;

    public ModeKind mode;

    public StarKind stars;

    /**
     * A 0-1 fraction after load, the wallpaper percentage times the time-of-day progress; it stays
     * 0 when neither night mode nor star opacity is set.
     */
    public float starAlpha;

    /**
     * Set by load only in night mode; the renderer runs the star pass when this is nonzero, or
     * when stars are on with nonzero alpha.
     */
    public float starTwinkle;

    /**
     * Stays 0 unless load takes the time branch; there it is pinned at 1, or follows night
     * progress when night particles are off.
     */
    public float nightTint;

    /**
     * The int star values are stored as given into the float fields; load starts from 0 and later
     * writes 0-1 fractions.
     */
    public WallpaperSettings(FilterKind filter, ModeKind mode, StarKind stars, int starsAlpha, int starsTwinkle) {
        this.filter = filter;
        this.mode = mode;
        this.stars = stars;
        starAlpha = starsAlpha;
        starTwinkle = starsTwinkle;
    }

    public static WallpaperSettings createDefault() {
        // Everything off: no filter, particles or stars, with zero star alpha and twinkle.
        return new WallpaperSettings(FilterKind.NONE, ModeKind.NONE, StarKind.NONE, 0, 0);
    }

    /**
     * 加载壁纸设置
     */
    public static WallpaperSettings load(Context context) {
        // Starting from defaults keeps star alpha, twinkle and tint at 0 unless the time branch
        // below sets them.
        WallpaperSettings settings = createDefault();
        SharedPreferences prefs = AppPrefs.getPrefs(context);

        // 得到初始壁纸数据
        Wallpaper wallpaper = WallpaperChanger.getCurrent(context);
        settings.filter = wallpaper.getFilter();
        settings.stars = wallpaper.getStarsMode();
        settings.mode = wallpaper.getParticleMode();

        // Without these preferences the texture stays 8 and the colour mode 1, the same as the
        // field initialisers.
        settings.particleTexture = prefs.getInt("secret_particle_texture", 8);
        settings.particleColorMode = prefs.getInt("secret_particle_color_mode", 1);

        int scaleFix = prefs.getInt("scale_fix", 0);
        // Stored as a fraction, so a scale_fix of 25 becomes 0.25 and the renderer's final pass
        // zooms by 1.25.
        settings.scaleFix = scaleFix / 100f;

        boolean nightMode = wallpaper.getUseDark();
        float starsOpacity = wallpaper.getStarsOpacity() / 100f;
        // The twinkle strength comes from the dark intensity percentage, so 50 gives 0.5.
        float starsSpeed = wallpaper.getDarkIntensity() / 100f;

        // Compute time dependent star and night tweaks
        if (nightMode || starsOpacity != 0f) {

            float nightTint;

            // Compute absolute start / end time as milliseconds
            Calendar userTime = Clock.getLocaleCalendar();

            int daystart = prefs.getInt("daytime_start", 36);
            Calendar daytime = TimeCalendar.timeToCalendar(daystart, true);
            // Moves the converted time of day onto today's date so it can be compared with the
            // current instant.
            daytime.set(userTime.get(Calendar.YEAR), userTime.get(Calendar.MONTH), userTime.get(Calendar.DAY_OF_MONTH));

            int nightstart = prefs.getInt("nighttime_start", 60);
            Calendar nighttime = TimeCalendar.timeToCalendar(nightstart, false);
            nighttime.set(userTime.get(Calendar.YEAR), userTime.get(Calendar.MONTH), userTime.get(Calendar.DAY_OF_MONTH));

            // Clone modified calendars to evaluate time changing events in 24h cycle
            Calendar lastNight = (Calendar) nighttime.clone();
            // lastNight is the previous night start and nextDay the next day start. Together with
            // daytime and nighttime they cover one 24-hour cycle, with lastNightStartTime <
            // dayStartTime < nightStartTime < nextDayStartTime when daytime starts first.
            lastNight.add(Calendar.HOUR_OF_DAY, -24);
            Calendar nextDay = (Calendar) daytime.clone();
            // nextDay covers the times after tonight's night start, up to the following day start.
            nextDay.add(Calendar.HOUR_OF_DAY, 24);

            // All five instants are epoch milliseconds, so the window checks below are plain long
            // comparisons.
            long time = userTime.getTimeInMillis();
            long lastNightStartTime = lastNight.getTimeInMillis();
            long dayStartTime = daytime.getTimeInMillis();
            long nightStartTime = nighttime.getTimeInMillis();
            long nextDayStartTime = nextDay.getTimeInMillis();

            // Progress of transition between night time and day time as a value of 0-1
            float nightTimeProgress;

            // Progress of star transparency changes as 0-1
            float starAlphaTimeProgress;

            // Progress of dyn stars rotation changes as 0-1
            float dynamicStarsProgress;

            // Twilight effects
            long ONE_HOUR = 1000 * 60 * 60;
            // Each day or night start has a two-hour window on either side, and dynamic progress
            // only changes in the inner hour.
            long full_twilight = ONE_HOUR * 2;
            long half_twilight = ONE_HOUR;

            // In the hour after last night's start, star alpha climbs from 0 to 0.5 and dynamic
            // progress from 0.5 to 1; 30 minutes in gives 0.25 and 0.75.
            if (time >= lastNightStartTime && time <= lastNightStartTime + ONE_HOUR) {
                starAlphaTimeProgress = 1f - (lastNightStartTime - time + full_twilight) / (float) full_twilight;
                dynamicStarsProgress = 1f - (lastNightStartTime - time + half_twilight) / (float) full_twilight;
                nightTimeProgress = 0f;
            }
            else if (time >= lastNightStartTime + ONE_HOUR && time < lastNightStartTime + full_twilight) {
                starAlphaTimeProgress = 1f - (lastNightStartTime - time + full_twilight) / (float) full_twilight;
                dynamicStarsProgress = 1f;
                nightTimeProgress = 0f;
            }
            else if (time >= lastNightStartTime + full_twilight && time < dayStartTime - full_twilight) {
                starAlphaTimeProgress = 1f;
                dynamicStarsProgress = 1f;
                nightTimeProgress = 0f;
            }
            else if (time >= dayStartTime - full_twilight && time < dayStartTime - half_twilight) {
                starAlphaTimeProgress = (dayStartTime - time) / (float) full_twilight;
                dynamicStarsProgress = 1f;
                nightTimeProgress = 0f;
            }
            else if (time >= dayStartTime - half_twilight && time < dayStartTime) {
                starAlphaTimeProgress = (dayStartTime - time) / (float) full_twilight;
                dynamicStarsProgress = (half_twilight + dayStartTime - time) / (float) full_twilight;
                nightTimeProgress = 1f - 2f * dynamicStarsProgress;
            }
            else if (time >= dayStartTime && time < dayStartTime + half_twilight) {
                starAlphaTimeProgress = 0f;
                dynamicStarsProgress = (half_twilight + dayStartTime - time) / (float) full_twilight;
                nightTimeProgress = 1f;
            }
            else if (time >= dayStartTime + half_twilight && time < nightStartTime - half_twilight) {
                starAlphaTimeProgress = 0f;
                dynamicStarsProgress = 0f;
                nightTimeProgress = 1f;
            }
            else if (time >= nightStartTime - half_twilight && time < nightStartTime) {
                starAlphaTimeProgress = 0f;
                // dynamic rises from 0 to 0.5 and nightTimeProgress falls from 1 to 0 over the
                // hour before nightStartTime.
                dynamicStarsProgress = 1f - (nightStartTime - time + half_twilight) / (float) full_twilight;
                nightTimeProgress = 1f - 2f * dynamicStarsProgress;
            }
            else if (time >= nightStartTime && time < nightStartTime + half_twilight) {
                starAlphaTimeProgress = 1f - (nightStartTime - time + full_twilight) / (float) full_twilight;
                dynamicStarsProgress = 1f - (nightStartTime - time + half_twilight) / (float) full_twilight;
                nightTimeProgress = 0f;
            }
            else if (time >= nightStartTime + half_twilight && time < nightStartTime + full_twilight) {
                starAlphaTimeProgress = 1f - (nightStartTime - time + full_twilight) / (float) full_twilight;
                dynamicStarsProgress = 1f;
                nightTimeProgress = 0f;
            }
            else if (time >= nightStartTime + full_twilight && time < nextDayStartTime - full_twilight) {
                starAlphaTimeProgress = 1f;
                dynamicStarsProgress = 1f;
                nightTimeProgress = 0f;
            }
            else if (time >= nextDayStartTime - full_twilight && time < nextDayStartTime - half_twilight) {
                starAlphaTimeProgress = (nextDayStartTime - time) / (float) full_twilight;
                dynamicStarsProgress = 1f;
                nightTimeProgress = 0f;
            }
            else if (time >= nextDayStartTime - half_twilight && time < nextDayStartTime) {
                starAlphaTimeProgress = (nextDayStartTime - time) / (float) full_twilight;
                dynamicStarsProgress = (nextDayStartTime - time + half_twilight) / (float) full_twilight;
                nightTimeProgress = 1f - 2f * dynamicStarsProgress;
            } else {
                starAlphaTimeProgress = 0f;
                dynamicStarsProgress = 0f;
                nightTimeProgress = 0f;
            }


            // With night mode off, twinkle keeps its 0 default even when star opacity led into
            // this branch.
            if (nightMode) {
                settings.starTwinkle = starsSpeed * dynamicStarsProgress;
            }
            // For example, 80 % star opacity 30 minutes after night start gives 0.8 × 0.25 = 0.2.
            settings.starAlpha = starsOpacity * starAlphaTimeProgress;

            // With night particles off, tint follows night progress but drops to 0 at or below
            // 0.3; otherwise it is pinned at 1.
            if (wallpaper.isNightParticlesOff()) {
                // Apply the switch value to the night time progress
                if (nightTimeProgress > 0.3f) {
                    nightTint = nightTimeProgress;
                } else {
                    nightTint = 0f;
                }
            } else {
                nightTint = 1f;
            }
            settings.nightTint = nightTint;
        }
        return settings;
    }

	/**
	 * Compares two given settings and returns how much they differ.
	 * @return render stage to restart from: 0 = filter changed, 1 = stars changed, 2 = other changes, 3 = nothing to redraw
	 */
	public static int compareSettings(WallpaperSettings lastSettings, WallpaperSettings newSettings) {
		// Checks run from the earliest pass: a filter change restarts at stage 0, and a change to
		// any star field restarts at stage 1.
		if(lastSettings.filter != newSettings.filter) {
			return 0;
		} else if (lastSettings.stars == newSettings.stars && lastSettings.starAlpha == newSettings.starAlpha && lastSettings.starTwinkle == newSettings.starTwinkle) {
			// With stars unchanged, the result is 3 only when zoom and particle texture match and
			// the new mode is NONE; at 3 the renderer redraws only the final pass, otherwise it
			// restarts at stage 2.
			if (lastSettings.scaleFix == newSettings.scaleFix
						&&
							lastSettings.particleTexture == newSettings.particleTexture &&
							newSettings.mode == ModeKind.NONE) {
				return 3;
			} else {
				return 2;
			}
		} else {
			return 1;
		}
	}

    /**
     * Particle configs for the different modes.
     */
    private static ParticleConfig mode1Config = new SlowConfig();
    private static ParticleConfig mode2Config = new LargeConfig();
    private static ParticleConfig mode3Config = new FastConfig();
    private static ParticleConfig mode4Config = new RisingConfig();
    private static ParticleConfig mode5Config = new FallingConfig();

    /**
     * Fallback config used for NONE and for any mode that configFor does not list.
     */
    private static ParticleConfig defaultConfig = new StillConfig();

    /**
     * Returns shared static instances, so all callers asking for the same mode get the same
     * object.
     */
    public static ParticleConfig configFor(ModeKind type) {
        ParticleConfig config;
        switch (type) {
            case MODE_1:
                config = mode1Config;
                break;
            case MODE_2:
                config = mode2Config;
                break;
            case MODE_3:
                config = mode3Config;
                break;
            case MODE_4:
                config = mode4Config;
                break;
            case MODE_5:
                config = mode5Config;
                break;
            default:
                config = defaultConfig;
        }
        return config;
    }

    /**
     * Lists the same instances in mode order, ending with the fallback; it is declared after them,
     * so static initialisation fills it with non-null values, and getModeConfigs returns this
     * array itself.
     */
    private static ParticleConfig[] modeConfigs = new ParticleConfig[]{
            mode1Config, mode2Config, mode3Config, mode4Config, mode5Config, defaultConfig
    };

    public static ParticleConfig[] getModeConfigs() {
        return modeConfigs;
    }
}
