/*
 * Launches the app share flow and marks the fragment to show an explanation when it resumes.
 */
package com.syvano.liven.settings;

import android.view.View;

import com.syvano.liven.util.IntentLauncher;

class ShareClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ShareClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        IntentLauncher.shareApp(fragment.getContext());
        // Set without checking whether sharing actually started, unlike the Facebook share
        // listener.
        fragment.showExplanationOnResume = true;
    }
}
