/*
 * Choices for how often the wallpaper changer switches wallpapers, or OFF.
 */
package com.syvano.liven.effects;

public enum ChangerInterval {
    OFF         ,
    MINUTES_5   ,
    MINUTES_15  ,
    MINUTES_30  ,
    HOUR_1      ,
    HOURS_5     ,
    HOURS_24
}
