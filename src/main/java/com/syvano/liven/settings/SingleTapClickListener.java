/*
 * Opens a single-choice dialog for the wallpaper's single-tap action. Labels and values come from
 * two parallel string arrays. The saved preference is parsed as a SingleTapAction and mapped back
 * to a value string, and that string's index in the values array becomes the checked row. The pick
 * itself is handled by SingleTapChoiceListener, which receives this listener so it can reach the
 * fragment and the summary view.
 */
package com.syvano.liven.settings;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvano.liven.effects.SingleTapAction;
import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.util.AppPrefs;

import java.util.Arrays;

class SingleTapClickListener implements View.OnClickListener {

    final SettingsFragment fragment;
    final TextView summaryView;

    SingleTapClickListener(final SettingsFragment fragment, final TextView summaryView) {
        this.fragment = fragment;
        this.summaryView = summaryView;
    }

    @Override
    public void onClick(final View v) {
        Resources r = fragment.getResources();
        String[] entries = r.getStringArray(R.array.surface_single_tap_action_entries);
        String[] values = r.getStringArray(R.array.surface_single_tap_action_values);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getContext());
        alertDialogBuilder.setTitle(R.string.fragment_settings_tv_single_tap_title_text);
        // A null listener on the cancel button just closes the dialog and leaves the preference
        // unchanged.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                fragment.getContext(), android.R.layout.select_dialog_singlechoice, entries);

        // valueOf throws IllegalArgumentException if the stored string, or the default, is not a
        // SingleTapAction constant name.
        SingleTapAction mode = SingleTapAction.valueOf(fragment.prefs.getString(
                "surface_single_tap_action",
                AppPrefs.defaultSingleTapAction));
        String selected;
        // Only PUSH_PARTICLES maps to its own value; every other action is shown as the off value.
        switch (mode) {
            case PUSH_PARTICLES:
                selected = r.getString(R.string.surface_tap_action_value_push_particles);
                break;
            default:
                selected = r.getString(R.string.surface_tap_action_value_off);
                break;
        }

        // If selected is not in values, indexOf returns -1 and the dialog opens with no row
        // checked.
        int selectedIndex = Arrays.asList(values).indexOf(selected);
        alertDialogBuilder.setSingleChoiceItems(arrayAdapter, selectedIndex,
                new SingleTapChoiceListener(this, values, entries));
        alertDialogBuilder.show();
    }
}
