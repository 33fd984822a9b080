/*
 * Starts HomeActivity from the settings fragment, then finishes the hosting activity.
 */
package com.syvano.liven.settings;

import android.content.Intent;
import android.view.View;

import com.syvano.liven.main.HomeActivity;

class OpenHomeClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    OpenHomeClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.startActivity(new Intent(fragment.getContext(), HomeActivity.class));
        // Finishing after the start removes the settings screen from the back stack, so Back does
        // not return to it.
        fragment.getActivity().finish();
    }
}
