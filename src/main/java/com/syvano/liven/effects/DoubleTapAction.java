/*
 * Choices for a double tap: nothing, or shuffle one setting.
 */
package com.syvano.liven.effects;

public enum DoubleTapAction {
    NONE        ,
    SHUFFLE_PARTICLE,
    SHUFFLE_FILTER,
    SHUFFLE_WALLPAPER,
    SHUFFLE_STARS
}
