package com.syvano.liven.settings;

/**
 * One picker item: its icon, the icon shown while it is locked, the enum name it stands for and
 * an optional description label. An item with a lock icon is a locked (premium) item.
 */
class ItemInfo {
    final int drawable;
    final int lockDrawable;
    final String key;
    final int description;
    final boolean showDescription;
    final boolean isLocked;

    ItemInfo(int drawable, String key) {
        this(drawable, 0, key, 0, false);
    }

    ItemInfo(int drawable, int lockDrawable, String key) {
        this(drawable, lockDrawable, key, 0, false);
    }

    ItemInfo(int drawable, String key, int description, boolean showDescription) {
        this(drawable, 0, key, description, showDescription);
    }

    ItemInfo(int drawable, int lockDrawable, String key, int description, boolean showDescription) {
        this.drawable = drawable;
        this.lockDrawable = lockDrawable;
        this.key = key;
        this.description = description;
        this.showDescription = showDescription;
        this.isLocked = lockDrawable != 0;
    }
}
