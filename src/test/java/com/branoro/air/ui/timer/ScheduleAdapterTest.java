/*
 * Renders Schedule objects through ScheduleAdapter under Robolectric and reads back each row's
 * text and drawable resource ids. The first test lays out two rows in a real ListView. It checks
 * time shifting, week, label and mode text and the switch icons, clicks the switches, then changes
 * the clock-format preference and rebuilds the rows. The second test calls getView directly,
 * reusing one row view across a table of type, mode, status, switcher, temperature and wind
 * values.
 */
package com.branoro.air.ui.timer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SharedPreferencesTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAdapterTest {
    /**
     * Captured before any test runs so that restoreZone can put back the process-wide default;
     * otherwise the GMT+02:00 set below would carry into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static Schedule schedule(int type, int mode, int status, int switcher, int temp, int wind, String time, String label, int repeat, String week) {
        Schedule s = new Schedule(temp, mode, wind);
        s.setType(type);
        s.setStatus(status);
        s.setSwitcher(switcher);
        s.setTime(time);
        s.setLabel(label);
        s.setRepeat(repeat);
        s.setWeek(week);
        return s;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The mode icon is read from the view background and the switch icon from its image drawable.
     * getCreatedFromResId returns the resource the drawable was loaded from, so it can be compared
     * with R.drawable constants.
     */
    private static int res(View row, int id, boolean background) {
        ImageView v = row.findViewById(id);
        return shadowOf(background ? v.getBackground() : v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timerRowsShowTheSchedulesAndHandTheTappedOneOn() {
        // Stored times are shown shifted by the zone offset: with GMT+02:00, "22:30" is shown as
        // "00:30" and "11:05" as "13:05".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        SharedPreferencesTool.saveBooleanBySharedPreferences(activity, "IS_USER_SELECT24", false);
        List<Schedule> list = Arrays.asList(schedule(0, 2, 2, 2, 24, 3, "22:30", "Night", 2, "1010001"),
                schedule(1, 4, 1, 4, 55, 1, "11:05", "", 1, "0000000"));
        ScheduleAdapter adapter = new ScheduleAdapter(activity, list);
        final List<Object> tapped = new ArrayList<>();
        adapter.setOnClickListener(v -> tapped.add(v.getTag()));
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        listView.setAdapter(adapter);
        // Robolectric does not lay out the list by itself; populateItems creates the child rows so
        // that getChildAt can return them.
        shadowOf(listView).populateItems();

        View ac = listView.getChildAt(0), dh = listView.getChildAt(1);
        assertEquals("00:30", text(ac, R.id.time));
        // Week "1010001" reads as Mon, Wed and Sun, repeat 1 shows "Once", and a non-empty label
        // gets a leading comma.
        assertEquals("Mon Wed Sun", text(ac, R.id.repeat));
        assertEquals(",Night", text(ac, R.id.label));
        assertEquals("Cool 24°C High", text(ac, R.id.tv_mode));
        assertEquals(R.drawable.mode_cool, res(ac, R.id.iv_mode, true));
        // Status 2 gives switch_on and the plain mode_cool icon; status 1 on the second row gives
        // switch_off.
        assertEquals(R.drawable.switch_on, res(ac, R.id.switch_button, false));
        assertEquals("13:05", text(dh, R.id.time));
        assertEquals("Once", text(dh, R.id.repeat));
        assertEquals("Dehumidif 55% Low", text(dh, R.id.tv_mode));
        assertEquals(R.drawable.main_dehu_mode_dc, res(dh, R.id.iv_mode, true));
        assertEquals(R.drawable.switch_off, res(dh, R.id.switch_button, false));

        // Clicking in reverse row order shows that each tag comes from the clicked button's own
        // Schedule.
        dh.findViewById(R.id.switch_button).performClick();
        ac.findViewById(R.id.switch_button).performClick();
        assertEquals(Arrays.asList(list.get(1), list.get(0)), tapped);

        // Saving true switches rows to 12-hour text with AM or PM; the rows only pick this up
        // after notifyDataSetChanged and a second populateItems.
        SharedPreferencesTool.saveBooleanBySharedPreferences(activity, "IS_USER_SELECT24", true);
        adapter.notifyDataSetChanged();
        shadowOf(listView).populateItems();
        assertEquals("12:30 AM", text(listView.getChildAt(0), R.id.time));
        assertEquals("1:05 PM", text(listView.getChildAt(1), R.id.time));
    }

    @Test
    public void modeTextAndIconTablesAndTheFiftyDegreeRule() {
        // Columns are type, mode, status, switcher, temperature, wind, expected text and expected
        // icon. Rows 1 and 3 straddle fifty: 50 shows °F and 49 shows °C. Status 1 picks the _off
        // icon variant. Switcher 0 or 1 on type 0, or 3 on type 1, shows "Turn off".
        Object[][] rows = {
                {0, 3, 1, 4, 75, 1, "Dry 75°F", R.drawable.mode_dry_off},
                {0, 4, 2, 4, 50, 2, "Heat 50°F Medium", R.drawable.mode_heat},
                {0, 5, 1, 2, 49, 0, "Fan Auto", R.drawable.mode_fan_off},
                {0, 1, 2, 2, 49, 2, "Auto 49°C", R.drawable.mode_auto},
                {0, 7, 1, 2, 20, 0, "Auto 20°C Auto", R.drawable.mode_auto_off},
                {0, 2, 1, 2, 16, 2, "Cool 16°C Medium", R.drawable.mode_cool_off},
                {0, 3, 2, 2, 26, 2, "Dry 26°C", R.drawable.mode_dry},
                {0, 4, 1, 2, 30, 2, "Heat 30°C Medium", R.drawable.mode_heat_off},
                {0, 5, 2, 2, 30, 3, "Fan High", R.drawable.mode_fan},
                {0, 2, 2, 1, 24, 1, "Turn off", R.drawable.device_off},
                {0, 2, 1, 0, 24, 1, "Turn off", R.drawable.device_off_off},
                {1, 2, 2, 2, 55, 1, "Continuou Low", R.drawable.main_dehu_mode_c},
                {1, 3, 1, 4, 60, 2, "Smart Medium", R.drawable.main_dehu_mode_ai},
                {1, 1, 2, 2, 50, 3, "Dehumidif 50%", R.drawable.main_dehu_mode_c},
                {2, 3, 2, 2, 40, 3, "Smart 40%", R.drawable.main_dehu_mode_ai},
                {1, 2, 2, 3, 55, 1, "Turn off", R.drawable.device_off_off},
        };
        List<Schedule> list = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            Object[] r = rows[i];
            list.add(schedule((int) r[0], (int) r[1], (int) r[2], (int) r[3], (int) r[4], (int) r[5], "08:00", i % 2 == 0 ? "L" : null, 2, "0000000"));
        }
        ScheduleAdapter adapter = new ScheduleAdapter(activity, list);
        View row = null;
        // Feeding the previous row back as convertView checks that a recycled view is fully
        // rewritten; labels alternate between "L" and null, so a stale ",L" would fail.
        for (int i = 0; i < rows.length; i++) {
            row = adapter.getView(i, row, null);
            assertEquals("row " + i, rows[i][6], text(row, R.id.tv_mode));
            assertEquals("row " + i, rows[i][7], res(row, R.id.iv_mode, true));
            assertEquals("row " + i, i % 2 == 0 ? ",L" : "", text(row, R.id.label));
        }
    }
}
