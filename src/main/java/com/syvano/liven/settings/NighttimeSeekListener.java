/*
 * Formats the nighttime start seek bar's progress as a pm clock label. On each change it saves the
 * raw progress under "nighttime_start" through the fragment's shared editor and applies it at
 * once.
 */
package com.syvano.liven.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.syvano.liven.util.TimeCalendar;

import java.util.Calendar;

class NighttimeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SettingsFragment fragment;
    final TextView nighttimeLabel;

    NighttimeSeekListener(SettingsFragment fragment, TextView nighttimeLabel) {
        this.fragment = fragment;
        this.nighttimeLabel = nighttimeLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // False selects the nighttime conversion. Twelve is taken off the hour, so hour 19 with
        // minute 30 reads "7:30pm", and minutes under 10 get a leading zero.
        Calendar calendar = TimeCalendar.timeToCalendar(progress, false);
        int minute = calendar.get(Calendar.MINUTE);
        nighttimeLabel.setText(new StringBuilder()
                .append(calendar.get(Calendar.HOUR_OF_DAY) - 12)
                .append(":")
                .append(minute < 10 ? "0" : "")
                .append(minute)
                .append("pm")
                .toString());

        fragment.prefsEditor.putInt("nighttime_start", progress);

        fragment.prefsEditor.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
