/*
 * Orders wallpapers by the time they were added, oldest first, with null entries after all others
 * and equal to each other.
 */
package com.syvano.liven.storage;

import java.util.Comparator;

final class WallpaperTimeComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return compareByTimestamp((Wallpaper)a, (Wallpaper)b);
    }

    public int compareByTimestamp(Wallpaper a, Wallpaper b) {
        return a == null && b == null ? 0 : a == null ? 1 : b == null ? -1 :
                Long.compare(a.getTimestamp(), b.getTimestamp());
    }
}
