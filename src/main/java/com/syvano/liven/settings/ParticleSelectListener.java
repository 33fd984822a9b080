/*
 * Applies the particle mode chosen in the settings list. The clicked position is looked up in the
 * fragment's particlesAdapter, and its key is turned into a ModeKind and set on the current
 * wallpaper. WallpaperRenderer.shuffleAll is then called with the particles refresh flag.
 */
package com.syvano.liven.settings;

import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.effects.ModeKind;
import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.util.AppUtils;

class ParticleSelectListener implements ItemClickCallback {
    final SettingsFragment fragment;

    ParticleSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final int position) {
        ItemInfo itemInfo = fragment.particlesAdapter.getItemInfo(position);
        // Locked items are applied only when the check passes.
        if (!itemInfo.isLocked ||
                AppUtils.isLicensed(fragment.getContext())) {
            // ModeKind.valueOf throws IllegalArgumentException unless the key is exactly a
            // constant name.
            WallpaperChanger.getCurrent(fragment.getContext())
                    .setParticleMode(ModeKind.valueOf(itemInfo.key));
            WallpaperRenderer.shuffleAll(fragment.getContext(), SettingsFragment.REFRESH_SELECTION_FLAG_PARTICLES);
        }
    }
}
