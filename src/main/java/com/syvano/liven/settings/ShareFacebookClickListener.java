/*
 * Starts a share to Facebook and asks the fragment for an explanation on resume only when the
 * share began.
 */
package com.syvano.liven.settings;

import android.view.View;

import com.syvano.liven.util.IntentLauncher;

class ShareFacebookClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ShareFacebookClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean shareStarted = IntentLauncher.shareToFacebook(fragment.getContext());
        // A false result clears the flag, overwriting any earlier true value.
        fragment.showExplanationOnResume = shareStarted;
    }
}
