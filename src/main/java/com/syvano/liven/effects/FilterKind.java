/*
 * Enumerates the background image filters; each constant carries a fixed tinted flag, true only
 * for BLEACH through WARM.
 */
package com.syvano.liven.effects;

/**
 * 滤镜
 */
public enum FilterKind {
    BLACK_AND_WHITE(false),
    BLOOM(false),
    RICH(false),
    BLEACH(true),
    OLD_GRAIN(true),
    VINTAGE(true),
    COOL(true),
    WARM(true),
    NONE(false);

    public final boolean tinted;

    FilterKind(boolean tinted) {
        this.tinted = tinted;
    }
}
