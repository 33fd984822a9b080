/*
 * Applies a tapped star picker item. It reads the ItemInfo from fragment.starsAdapter and, when
 * the item is unlocked or AppUtils.isLicensed holds, stores the matching StarKind on the current
 * wallpaper and calls shuffleAll with the stars flag. A refused tap does nothing.
 */
package com.syvano.liven.settings;

import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.effects.StarKind;
import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.util.AppUtils;

class StarsSelectListener implements ItemClickCallback {
    final SettingsFragment fragment;

    StarsSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final int position) {
        // The item's key must name a StarKind constant, or valueOf throws
        // IllegalArgumentException.
        ItemInfo itemInfo = fragment.starsAdapter.getItemInfo(position);
        // Locked items are applied only when the check passes.
        if (!itemInfo.isLocked ||
                AppUtils.isLicensed(fragment.getContext())) {
            WallpaperChanger.getCurrent(fragment.getContext())
                    .setStarsMode(StarKind.valueOf(itemInfo.key));
            WallpaperRenderer.shuffleAll(fragment.getContext(), SettingsFragment.REFRESH_SELECTION_FLAG_STARS);
        }
    }
}
