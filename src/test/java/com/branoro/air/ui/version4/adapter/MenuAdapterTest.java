/*
 * Checks the rows MenuAdapter builds for feature menus: which drawable each icon is created from,
 * the label text and colour, and that icon taps reach the listener with the row's position.
 * assertIcon looks up the expected drawable by name at run time and fails first when no such
 * resource exists, so a misspelt name is not mistaken for a wrong icon.
 */
package com.branoro.air.ui.version4.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.ConsMenu;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.api.command.DeviceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only power and mode are set; the adapter's icon choice is checked against these two alone.
     */
    private static DeviceStatus status(int power, int mode) {
        DeviceStatus s = new DeviceStatus();
        s.powerStatus = power;
        s.mode = mode;
        return s;
    }

    private void assertIcon(String name, View row) {
        int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        assertNotEquals(name, 0, id);
        assertEquals(name, id, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    private int color(View row) {
        return ((TextView) row.findViewById(R.id.tag)).getCurrentTextColor();
    }

    @Test
    public void featureRowsShowIconAndLabelAndPassIconTapsOn() {
        List<Menu> menus = Arrays.asList(new Menu(ConsMenu.ECO, "ECO", true, status(1, 2)),
                new Menu(ConsMenu.SLEEP, "Sleep", false, status(0, 2)));
        final List<Integer> taps = new ArrayList<>();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new MenuAdapter(activity, menus, (view, position) -> taps.add(position)));
        // Makes the ListView create its child rows without a full layout pass, so getChildAt
        // returns real rows.
        shadowOf(list).populateItems();

        View eco = list.getChildAt(0), sleep = list.getChildAt(1);
        // An enabled row with mode 2 takes the "_c" icon and black text; a disabled row takes
        // "_dis" and the disabled colour.
        assertIcon("ac_menu_eco_c", eco);
        assertEquals("ECO", ((TextView) eco.findViewById(R.id.tag)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.black), color(eco));
        assertIcon("ac_menu_sleep_dis", sleep);
        assertEquals(activity.getResources().getColor(R.color.ac_menu_dis_txt_color), color(sleep));
        // Tapping Sleep before ECO records [1, 0], so each tap reports its own row's position, not
        // the tap order.
        sleep.findViewById(R.id.icon).performClick();
        eco.findViewById(R.id.icon).performClick();
        assertEquals(Arrays.asList(1, 0), taps);
    }

    @Test
    public void drawableNameFollowsPowerOnStateAndMode() {
        // Columns: menu, enabled, power (-1 means no status), mode and expected drawable. For
        // example, DRY gives "_d" for both modes 3 and 6; FAN gives "_f" for mode 5 and no suffix
        // for 7; enabled CLEAN keeps "_c" with power 0; a disabled row or a missing status gives
        // the plain name.
        Object[][] rows = {
                {ConsMenu.TURBO, true, 1, 4, "ac_menu_turbo_h"},
                {ConsMenu.TURBO, true, 1, 1, "ac_menu_turbo_a"},
                {ConsMenu.DRY, true, 1, 3, "ac_menu_dry_d"},
                {ConsMenu.DRY, true, 1, 6, "ac_menu_dry_d"},
                {ConsMenu.FAN, true, 1, 5, "ac_menu_fan_f"},
                {ConsMenu.FAN, true, 1, 7, "ac_menu_fan"},
                {ConsMenu.ECO, false, 1, 2, "ac_menu_eco"},
                {ConsMenu.CLEAN, true, 0, 2, "ac_menu_clean_c"},
                {ConsMenu.CLEAN, false, 0, 2, "ac_menu_clean"},
                {ConsMenu.ECO, true, -1, 2, "ac_menu_eco"},
        };
        for (Object[] r : rows) {
            DeviceStatus s = (int) r[2] < 0 ? null : status((int) r[2], (int) r[3]);
            MenuAdapter adapter = new MenuAdapter(activity, Collections.singletonList(new Menu((String) r[0], "x", (boolean) r[1], s)), null);
            View row = adapter.getView(0, null, null);
            assertIcon((String) r[4], row);
            // Taps with a null listener; the test fails if this throws.
            row.findViewById(R.id.icon).performClick();
        }
    }
}
