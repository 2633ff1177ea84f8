/*
 * Renders single grid cards through MainAdapter.getView and checks them as one space-separated
 * summary of set point and unit, indoor value, status text, icon, mode and switch. It covers air
 * conditioners ("0xAC"), heat pumps ("0xC3"), dehumidifiers ("0xA1"), offline devices and the add
 * tile. openHome builds HomeActivity only to obtain its MainFragment, which is passed to the
 * adapter twice. Drawables are named by the resource they were created from, so expectations read
 * as drawable names.
 */
package com.branoro.air.ui.version4.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.bean.base.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAdapterTest {
    private MainFragment fragment;

    @Before
    public void openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) fragment = (MainFragment) f;
        }
    }

    /**
     * A one-item list rendered at position 0 with no recycled view and no parent.
     */
    private View card(Device device) {
        return new MainAdapter(fragment, Collections.singletonList(device), fragment).getView(0, null, null);
    }

    /** The card as "set point+unit, indoor value, status text, icon, mode, switch"; _ for a view not shown. */
    private String card(String type, boolean online, DeviceBean status, DeviceBean b5) {
        Device device = new Device();
        device.setType(type);
        device.setOnline(online);
        device.setStatus(status);
        device.setB5(b5);
        View c = card(device);
        // Hidden parts read "_" so a hidden view is told apart from an empty one; the set point is
        // shown only when on_status_parent is visible.
        return shown(c, R.id.on_status_parent, text(c, R.id.value) + text(c, R.id.v_unit)) + " " + shown(c, R.id.temp_parent, text(c, R.id.temp))
                + " " + shown(c, R.id.status, text(c, R.id.status)) + " " + image(c, R.id.icon) + " " + image(c, R.id.mode) + " " + shown(c, R.id.switcher, image(c, R.id.switcher));
    }

    private static String shown(View card, int id, String value) {
        return card.findViewById(id).getVisibility() == View.VISIBLE ? value : "_";
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Returns "none" when the image view has no drawable.
     */
    private String image(View card, int id) {
        Drawable d = ((ImageView) card.findViewById(id)).getDrawable();
        return d == null ? "none" : fragment.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    /**
     * The set point is split into an integer and a "dot" part: set 24 with dot 1 shows "24.5℃" in
     * the first case below.
     */
    private static DeviceStatus status(int power, int mode, int unit, int set, int dot, float indoor, float water) {
        DeviceStatus s = new DeviceStatus();
        s.powerStatus = power;
        s.mode = mode;
        s.tempUnit = unit;
        s.setTemperature = set;
        s.setTemperature_dot = dot;
        s.indoor_temp = indoor;
        s.atwDhwSetTemperature = water;
        return s;
    }

    /**
     * Humidity set 55 and current 63 are fixed, so powered cards read "55%" and "63"; a null dm
     * leaves the card with no functions object.
     */
    private String dehumidifier(int power, int mode, Boolean dm) {
        DeHumidification d = new DeHumidification();
        d.powerMode = power;
        d.setMode = mode;
        d.humidity_set = 55;
        d.humidity = 63;
        DeHumiFunctions f = dm == null ? null : new DeHumiFunctions();
        if (f != null) f.hasWaterFullAdjust = dm;
        return card("0xA1", true, d, f);
    }

    @Test
    public void airConditionerAndHeatPumpCardsBySetPointUnitModeAndPower() {
        // Indoor 23.7 shows "23", so the value is truncated; unit 1 gives "℉"; power 0 hides the
        // set point and shows "Off" with off icons.
        assertEquals("24.5℃ 23 _ main_icon_air_on main_ac_mode_he switch_new_on", card("0xAC", true, status(1, 4, 0, 24, 1, 23.7f, 0), null));
        assertEquals("75℉ 70 _ main_icon_air_on main_ac_mode_c switch_new_on", card("0xAC", true, status(1, 2, 1, 75, 1, 70, 0), null));
        assertEquals("_ 23 Off main_icon_air_off main_ac_mode_a switch_new_off", card("0xAC", true, status(0, 1, 0, 24, 0, 23, 0), null));
        // For "0xC3" the indoor column shows atwDhwSetTemperature (48), not indoor_temp (21).
        assertEquals("35.5℃ 48 _ main_icon_atw_on atw_heat switch_new_on", card("0xC3", true, status(1, 4, 0, 35, 1, 21, 48), null));
    }

    @Test
    public void indoorValueShowsOnlyWithinTheRangeOfItsUnit() {
        // Each row is unit, value and a flag that is 1 when the value must be hidden; by the
        // table, unit 0 shows -9 to 50 and hides -10, 51 and 100, while unit 1 shows 16 to 122 (51
        // included) and hides 15 and 123.
        float[][] cases = {{0, -9, 0}, {0, 50, 0}, {0, -10, 1}, {0, 51, 1}, {1, 16, 0}, {1, 122, 0}, {1, 15, 1}, {1, 123, 1}, {1, 51, 0}, {0, 100, 1}};
        for (float[] c : cases) {
            String expected = c[2] == 0 ? String.valueOf((int) c[1]) : "_";
            assertEquals(expected, card("0xAC", true, status(1, 2, (int) c[0], 24, 0, c[1], 20), null).split(" ")[1]);
            // The same value goes into indoor_temp for the air conditioner and into
            // atwDhwSetTemperature for the heat pump, and both must show or hide alike.
            assertEquals(expected, card("0xC3", true, status(1, 4, (int) c[0], 24, 0, 20, c[1]), null).split(" ")[1]);
        }
    }

    @Test
    public void dehumidifierCardsByFunctionsAndMode() {
        // hasWaterFullAdjust false selects the dehu icons and true the dm icons; with no functions
        // object there is no icon at all. By these cases, modes 1 and 2 give mode_c, 3 gives
        // mode_ai and 4 gives mode_dc.
        assertEquals("55% 63 _ main_icon_dehu_on main_dehu_mode_ai switch_new_on", dehumidifier(1, 3, false));
        assertEquals("55% 63 _ main_icon_dm_on main_dehu_mode_dc switch_new_on", dehumidifier(1, 4, true));
        assertEquals("_ 63 Off main_icon_dm_off main_dehu_mode_c switch_new_off", dehumidifier(0, 2, true));
        assertEquals("55% 63 _ none main_dehu_mode_c switch_new_on", dehumidifier(1, 1, null));
    }

    @Test
    public void offlineCardsAndTheAddTile() {
        // Offline cards hide every part except "Offline" and the type's offline icon, with no mode
        // drawable and the switch hidden.
        assertEquals("_ _ Offline main_icon_air_offline none _", card("0xAC", false, null, null));
        assertEquals("_ _ Offline main_icon_dehu_offline none _", card("0xA1", false, null, null));
        assertEquals("_ _ Offline main_icon_atw_offline none _", card("0xC3", false, null, null));
        // Device(true) builds the add tile, which shows rl_add and hides the device centre.
        View add = card(new Device(true));
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_add).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.rl_center).getVisibility());
    }
}
