/*
 * Opens a single-choice dialog for the surface double-tap action, with the current setting
 * pre-checked. Labels and stored values come from two resource arrays that must line up index by
 * index. The saved action is mapped to its value string and found in the value array, and both
 * arrays go to a DoubleTapChoiceListener, which handles the pick.
 */
package com.syvano.liven.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvano.liven.effects.DoubleTapAction;
import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.util.AppPrefs;

import java.util.Arrays;
import java.util.List;

class DoubleTapClickListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final TextView summaryView;

    DoubleTapClickListener(SettingsFragment fragment, TextView summaryView) {
        this.fragment = fragment;
        this.summaryView = summaryView;
    }

    @Override
    public void onClick(View view) {
        String[] items = fragment.getResources().getStringArray(R.array.surface_double_tap_action_entries);
        final String[] values = fragment.getResources().getStringArray(R.array.surface_double_tap_action_values);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(R.string.fragment_settings_tv_double_tap_title_text);
        // Cancel has no listener, so it only closes the dialog and leaves the setting unchanged.
        builder.setNegativeButton(android.R.string.cancel, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                fragment.getContext(),
                android.R.layout.select_dialog_singlechoice,
                items);
        // Falls back to AppPrefs.defaultDoubleTapAction when nothing is saved; a saved string that
        // is not a constant name makes valueOf throw.
        DoubleTapAction action = DoubleTapAction
                .valueOf(fragment.prefs.getString("surface_double_tap_action",
                        AppPrefs.defaultDoubleTapAction));
        String selectedValue;

        // Maps the enum to the value string kept in resources, not to its name, so the indexOf
        // lookup below compares like with like; constants without a case get the off value.
        switch (action) {
            case SHUFFLE_FILTER:
                selectedValue = fragment.getResources()
                        .getString(R.string.surface_tap_action_value_filter);
                break;
            case SHUFFLE_PARTICLE:
                selectedValue = fragment.getResources()
                        .getString(R.string.surface_tap_action_value_particle);
                break;
            case SHUFFLE_WALLPAPER:
                selectedValue = fragment.getResources()
                        .getString(R.string.surface_tap_action_value_wallpaper);
                break;
            case SHUFFLE_STARS:
                selectedValue = fragment.getResources()
                        .getString(R.string.surface_tap_action_value_stars);
                break;
            default:
                selectedValue = fragment.getResources()
                        .getString(R.string.surface_tap_action_value_off);
                break;
        }

        List<String> valuesList = Arrays.asList(values);

        // indexOf returns -1 when the value string is missing from the array, and then no row
        // starts checked.
        builder.setSingleChoiceItems(adapter, valuesList.indexOf(selectedValue),
                new DoubleTapChoiceListener(this, values, items));
        builder.show();
    }
}
