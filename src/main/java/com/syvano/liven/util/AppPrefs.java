/*
 * Opens the app's private SharedPreferences file from one place and holds defaults for some
 * settings, stored as enum constant names.
 */
package com.syvano.liven.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvano.liven.effects.ChangerInterval;
import com.syvano.liven.effects.DoubleTapAction;
import com.syvano.liven.effects.SingleTapAction;

/**
 * Access to the app preferences and default preference values
 */
public final class AppPrefs {

    /** Our app preferences */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static final String PREF_NAME = "liven_prefs";

    // default values for preferences
    public static final String defaultSingleTapAction = String.valueOf(SingleTapAction.NONE);
    public static final String defaultDoubleTapAction = String.valueOf(DoubleTapAction.SHUFFLE_FILTER);

    public static final String defaultChangerInterval = String.valueOf(ChangerInterval.OFF);

    /**
     * null means no saved hash, which leaves that changer slot empty in WallpaperChanger.init.
     */
    public static final String defaultWallpaperHash = null;
}
