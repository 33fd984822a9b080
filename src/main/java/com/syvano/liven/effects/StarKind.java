/*
 * Enumerates star overlay kinds with a fixed animated flag, false only for STARS_SIMPLE and NONE.
 */
package com.syvano.liven.effects;

/**
 * 星星类型
 */
public enum StarKind {
    STARS_SIMPLE(false),
    STARS_BLUE(true),
    STARS_NEBULUS(true),
    STARS_LIVEN_1(true),
    STARS_LIVEN_2(true),
    NONE(false);

    public final boolean animated;

    StarKind(boolean animated) {
        this.animated = animated;
    }
}
