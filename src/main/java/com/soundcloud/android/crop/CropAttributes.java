/*
 * Groups fixed integer attribute identifiers as public static constants.
 */
package com.soundcloud.android.crop;

public final class CropAttributes {

    public static final int cropImageStyle;
    public static final int highlightColor = 0x7f01002c;
    public static final int showCircle = 0x7f01002e;
    public static final int showHandles = 0x7f01002f;
    public static final int showThirds = 0x7f01002d;

    static {
        // Assigned here rather than inline, so unlike its siblings it is not a compile-time
        // constant and cannot be a switch label.
        cropImageStyle = 0x7f010000;
    }
}
