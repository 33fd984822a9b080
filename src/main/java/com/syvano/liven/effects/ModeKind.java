/*
 * Enumerates particle modes with a fixed needsBlend flag, true only for MODE_3 through MODE_5.
 */
package com.syvano.liven.effects;

/**
 * 粒子模式
 */
public enum ModeKind {
    MODE_1(false),  MODE_2(false),  MODE_3(true),
    MODE_4(true),   MODE_5(true),    NONE(false);
    public final boolean needsBlend;
    ModeKind(boolean needsBlend) {
        this.needsBlend = needsBlend;
    }
}
