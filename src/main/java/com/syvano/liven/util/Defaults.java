package com.syvano.liven.util;

import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.effects.ModeKind;
import com.syvano.liven.effects.StarKind;

/**
 * Effect defaults of a new wallpaper: filter, particle mode and stars, all free ones.
 */
public final class Defaults {

    public static final FilterKind defaultFilter = FilterKind.NONE;

    public static final ModeKind defaultParticleMode = ModeKind.MODE_1;

    public static final StarKind defaultStarsMode = StarKind.STARS_SIMPLE;
}
