/*
 * Applies the filter chosen in the settings list. The clicked position is looked up in the
 * fragment's filtersAdapter, and its key is turned into a FilterKind and set on the current
 * wallpaper. WallpaperRenderer.shuffleAll is then called with the filter refresh flag.
 */
package com.syvano.liven.settings;

import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.util.AppUtils;

class FilterSelectListener implements ItemClickCallback {
    final SettingsFragment fragment;

    FilterSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final int position) {
        ItemInfo itemInfo = fragment.filtersAdapter.getItemInfo(position);
        // Locked items are applied only when the check passes.
        if (!itemInfo.isLocked ||
                AppUtils.isLicensed(fragment.getContext())) {
            // FilterKind.valueOf throws IllegalArgumentException unless the key is exactly a
            // constant name.
            WallpaperChanger.getCurrent(fragment.getContext())
                    .setFilter(FilterKind.valueOf(itemInfo.key));
            WallpaperRenderer.shuffleAll(fragment.getContext(), SettingsFragment.REFRESH_SELECTION_FLAG_FILTER);
        }
    }
}
