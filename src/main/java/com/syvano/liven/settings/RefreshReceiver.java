/*
 * Receives a broadcast and forwards the refresh flags it carries to the fragment's
 * refreshSelection.
 */
package com.syvano.liven.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final SettingsFragment fragment;

    RefreshReceiver(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing extra yields 0, and that 0 is still passed on to refreshSelection.
        int refreshFlags = intent.getIntExtra("com.syvano.liven.EXTRA_SETTINGS_FRAGMENT_REFRESH_SELECTION_FLAGS", 0);
        fragment.refreshSelection(refreshFlags);
    }
}
