/*
 * Turns the daytime start seek bar's progress into a clock label and saves it on every change.
 * Each progress value goes through TimeCalendar into a Calendar whose hour and minute are
 * formatted. The raw progress is then written under "daytime_start" through the fragment's shared
 * editor and applied at once.
 */
package com.syvano.liven.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.syvano.liven.util.TimeCalendar;

import java.util.Calendar;

class DaytimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsFragment fragment;
    final TextView daytimeLabel;

    DaytimeSeekListener(SettingsFragment fragment, TextView daytimeLabel) {
        this.fragment = fragment;
        this.daytimeLabel = daytimeLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // True selects the daytime conversion, where NighttimeSeekListener passes false. An hour
        // of 9 with minute 5 shows "9:05am": the hour is printed as read, the minute is padded to
        // two digits, and "am" is appended.
        Calendar calendar = TimeCalendar.timeToCalendar(progress, true);
        int minute = calendar.get(Calendar.MINUTE);
        daytimeLabel.setText(new StringBuilder()
                .append(calendar.get(Calendar.HOUR_OF_DAY))
                .append(":")
                .append(minute < 10 ? "0" : "")
                .append(minute)
                .append("am")
                .toString());

        fragment.prefsEditor.putInt("daytime_start", progress);

        fragment.prefsEditor.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
