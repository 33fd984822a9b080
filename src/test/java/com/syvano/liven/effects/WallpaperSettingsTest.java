/*
 * Checks that WallpaperSettings.load derives star opacity, star twinkle and night tint from the
 * time of day and from the current wallpaper's own settings. Each check pins the clock with
 * WallpaperEngineTest.at, reloads the settings and compares all three values within 0.001. Because
 * the clock helper may change the default zone, restoreZone resets it after every test.
 */
package com.syvano.liven.effects;

import android.app.Application;

import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * Stars and night tint by time of day, with the defaults: day from 08:00, night from 20:00,
 * stars opacity 100 %, dark on at 50 %, night particles off.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        // Passing null makes the next TimeZone.getDefault fall back to the system zone, so a zone
        // set by one test never leaks into the next.
        TimeZone.setDefault(null);
    }

    private void check(int h, int m, float alpha, float twinkle, float nightTint) {
        WallpaperEngineTest.at(h, m);
        WallpaperSettings s = WallpaperSettings.load(app);
        // The label names the failing time in the assertion message; minutes are not padded, so
        // noon prints as 12:0.
        String at = h + ":" + m;
        assertEquals(at, alpha, s.starAlpha, 0.001f);
        assertEquals(at, twinkle, s.starTwinkle, 0.001f);
        assertEquals(at, nightTint, s.nightTint, 0.001f);
    }

    @Test
    public void starsFadeInAfterNightStartAndOutBeforeDayStart() {
        // At noon, with the default starts of 08:00 and 20:00, there are no stars and no twinkle,
        // and the night tint is full.
        check(12, 0, 0f, 0f, 1f);
        check(19, 15, 0f, 0.0625f, 0.75f);
        // A night progress of 0.3 or less stops the particles.
        check(19, 45, 0f, 0.1875f, 0f);
        check(20, 30, 0.25f, 0.375f, 0f);
        check(23, 0, 1f, 0.5f, 0f);
        // 02:00 gives the same values as 23:00, so the night window runs across midnight.
        check(2, 0, 1f, 0.5f, 0f);
        check(7, 30, 0.25f, 0.375f, 0f);
    }

    @Test
    public void theUsersStartsOpacityAndSwitchesScaleTheValues() {
        Wallpaper wp = WallpaperChanger.getCurrent(app);
        // Day now starts at hour 12 and night at hour 0, so 05:30 falls in the night and 15:30 in
        // the day.
        AppPrefs.getPrefs(app).edit().putInt("daytime_start", 12).putInt("nighttime_start", 0)
                .putInt("scale_fix", 15).apply();
        wp.setStarsOpacity(80);
        wp.setNightParticlesOff(false);
        check(5, 30, 0.2f, 0.375f, 1f);
        check(15, 30, 0.2f, 0.375f, 1f);
        // The stored scale_fix of 15 comes back divided by 100, as 0.15.
        assertEquals(0.15f, WallpaperSettings.load(app).scaleFix, 0.001f);

        wp.setUseDark(false);
        // With the dark overlay off, the star alpha at 23:00 is the full 80 % opacity and there is
        // no twinkle.
        check(23, 0, 0.8f, 0f, 1f);
        wp.setStarsOpacity(0);
        // An opacity of zero clears the alpha and also the night tint.
        check(23, 0, 0f, 0f, 0f);
    }
}
