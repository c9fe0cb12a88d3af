/*
 * Checks the custom seek-bar preference rows on the settings screen under Robolectric, reading
 * each row's views straight from the activity's list. Each test launches a fresh activity, drives
 * or inspects a row's seek bar and value text, then compares them with the default shared
 * preferences the rows persist into. The expected numbers show the displayed value is the bar
 * progress plus a per-row offset, 10 for speed and 0 for volume.
 */
package com.live.ratsdemo.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.live.ratsdemo.R;
import com.live.ratsdemo.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSeekBarPreferenceTest {

    /**
     * Same store the preferences save to, so tests can seed values before launch and check what
     * was written.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static View row(SettingsActivity activity, int position) {
        return activity.getListView().getChildAt(position);
    }

    private static SeekBar bar(View row) {
        ViewGroup layout = row.findViewById(R.id.seek_bar_layout);
        // Relies on the seek bar being the layout's last child.
        return (SeekBar) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static String value(View row) {
        return ((TextView) row.findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void rowsShowTitleBarAndDefaultOrStoredValue() {
        prefs.edit().putInt("volume", 40).commit();
        SettingsActivity activity = start();

        View speed = row(activity, 0);
        assertEquals("Speed", ((TextView) speed.findViewById(R.id.title)).getText().toString());
        assertEquals(40, bar(speed).getMax());
        assertEquals(20, bar(speed).getProgress());
        assertEquals("30", value(speed));

        View volume = row(activity, 1);
        assertEquals(100, bar(volume).getMax());
        assertEquals(40, bar(volume).getProgress());
        assertEquals("40", value(volume));
    }

    @Test
    public void movingBarSnapsToItsRowsIntervalAndSavesValue() {
        View speed = row(start(), 0);
        // With steps of 5, 13 snaps to 15, shown and saved as 15 + 10 = 25.
        bar(speed).setProgress(13);
        assertEquals(15, bar(speed).getProgress());
        assertEquals("25", value(speed));
        assertEquals(25, prefs.getInt("speed", 0));

        // A second activity reads the saved 25 back, showing the value persisted.
        View again = row(start(), 0);
        assertEquals(15, bar(again).getProgress());
        assertEquals("25", value(again));
    }

    @Test
    public void refusedChangePutsBarBackAndSavesNothing() {
        SettingsActivity activity = start();
        List<Object> asked = new ArrayList<>();
        // add returns true, so the listener records the proposed value and then always refuses it.
        activity.findPreference("speed").setOnPreferenceChangeListener((preference, newValue) -> asked.add(newValue) && false);
        View speed = row(activity, 0);
        bar(speed).setProgress(13);
        assertEquals(25, asked.get(0));
        assertEquals(20, bar(speed).getProgress());
        assertEquals("30", value(speed));
        assertFalse(prefs.contains("speed"));
    }
}
