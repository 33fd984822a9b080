package com.syvano.liven.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.syvano.liven.effects.ChangerInterval;
import com.syvano.liven.effects.DoubleTapAction;
import com.syvano.liven.effects.SingleTapAction;
import com.syvano.liven.livewallpaper.fx.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The three choice dialogs show *_entries and store the *_values row of the same index, which is
 * read back with valueOf: each pair keeps one length, each value parses, and every constant has
 * its row (the click listeners preselect it by its *_value_* string).
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceArraysTest {

    @Test
    public void eachValueIsAConstantItsListenerParses() {
        check(R.array.surface_double_tap_action_entries, R.array.surface_double_tap_action_values,
                DoubleTapAction.class);
        check(R.array.surface_single_tap_action_entries, R.array.surface_single_tap_action_values,
                SingleTapAction.class);
        check(R.array.wallpaper_changer_interval_entries, R.array.wallpaper_changer_interval_values,
                ChangerInterval.class);
    }

    private static <E extends Enum<E>> void check(int entriesId, int valuesId, Class<E> type) {
        Resources r = RuntimeEnvironment.getApplication().getResources();
        List<String> values = Arrays.asList(r.getStringArray(valuesId));
        assertEquals(type.getSimpleName(), r.getStringArray(entriesId).length, values.size());
        for (String value : values)
            Enum.valueOf(type, value);
        for (E constant : type.getEnumConstants())
            assertTrue(constant + " has no row", values.contains(constant.name()));
    }
}
