/*
 * Creates scenes through the device selection and scene setup screens and checks the name rules
 * for create, with static helpers that EditSceneActivityTest reuses. tile and tap build item views
 * straight from a list's adapter, and dialog reaches the newest dialog's views. press clicks a
 * debounced button and returns the message of the dialog it brings up. The first test loads device
 * status, drives select-all and single taps, edits power and settings in the device dialogs and
 * creates the scene. The second test feeds create a series of names and reads each reply.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.beans.SceneModel;
import com.branoro.air.ui.version4.fragment.home.SceneFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetSceneActivityTest {

    /**
     * Builds a fresh view from the adapter with no convertView instead of reading an on-screen
     * child, so no layout pass is needed and the view shows the adapter's current data; clicks on
     * it reach whatever listeners the adapter attached.
     */
    public static View tile(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Hands that fresh view, with id 0, to the grid's item click listener.
     */
    static void tap(GridView grid, int position) {
        grid.performItemClick(tile(grid, position), position, 0);
    }

    /**
     * Returns the decor view of whichever dialog was shown last, so it has to be called again
     * after each click that opens another dialog.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a debounced button (1 s apart) and waits for the answer dialog; returns its message. */
    static String press(View button) {
        // Remembered so that an answer dialog from an earlier press is not mistaken for the new
        // reply.
        Dialog before = ShadowDialog.getLatestDialog();
        // Advances the main looper clock by one second so the previous press falls outside the
        // debounce window and this click is not ignored.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        // The reply can arrive asynchronously; waiting ends only when a different dialog is
        // showing and has an h4_dialog_message view.
        TestSupport.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest.isShowing() && latest.findViewById(R.id.h4_dialog_message) != null;
        });
        return text(dialog(), R.id.h4_dialog_message);
    }

    @After
    public void tearDown() {
        SceneFragmentTest.closeAll();
    }

    @Test
    public void createsASceneFromTheAddTile() throws Exception {
        TestSupport.signIn();
        // Requests status from every online device, then waits until each of them has one; offline
        // devices are skipped in both loops, so the wait does not depend on them.
        for (Device d : App.getInstance().getDeviceList()) if (d.isOnline()) d.queryStatusData();
        TestSupport.waitFor(() -> {
            for (Device d : App.getInstance().getDeviceList()) if (d.isOnline() && d.getStatus() == null) return false;
            return true;
        });
        FragmentActivity host = SceneFragmentTest.showScenes();
        GridView scenes = host.findViewById(R.id.layout_container);
        // With one existing scene the add tile sits at position 1; after creation the count goes
        // from 2 to 3 and the new scene takes position 1.
        tile(scenes, 1).findViewById(R.id.rl_add).performClick();
        SelectDeviceActivity select = SceneFragmentTest.start(SelectDeviceActivity.class, shadowOf(host).getNextStartedActivity());
        GridView devices = select.findViewById(R.id.layout_container);
        TextView all = select.findViewById(R.id.tv_select_status), next = select.findViewById(R.id.tv_next);
        // Builds one digit per device in list order, then the select-all label and whether next is
        // enabled, for example "101111 Deselect all true".
        Callable<String> state = () -> {
            String flags = "";
            for (Device d : App.getInstance().getDeviceList()) flags += d.isSelect() ? 1 : 0;
            return flags + " " + all.getText() + " " + next.isEnabled();
        };
        assertEquals("000000 Select all false", state.call());
        all.performClick();
        // Select all marks every device but the second. Tapping positions 1 and 4 then changes
        // only the fifth flag, which brings the label back to "Select all" while next stays
        // enabled.
        assertEquals("101111 Deselect all true", state.call());
        tap(devices, 1);
        tap(devices, 4);
        assertEquals("101101 Select all true", state.call());
        all.performClick();
        // From a partial selection the first press selects all again and the second clears
        // everything.
        all.performClick();
        assertEquals("000000 Select all false", state.call());
        tap(devices, 0);
        tap(devices, 2);
        tap(devices, 4);
        next.performClick();
        SetSceneActivity set = Robolectric.buildActivity(SetSceneActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        GridView grid = set.findViewById(R.id.layout_container);
        tap(grid, 2);
        // The third chosen device's dialog shows On but hides ll_setting; that tile is then
        // deleted, leaving two.
        assertEquals("On false", text(dialog(), R.id.tv_power) + " " + dialog().findViewById(R.id.ll_setting).isShown());
        dialog().findViewById(R.id.iv_close).performClick();
        tile(grid, 2).findViewById(R.id.iv_delect).performClick();
        dialog().findViewById(R.id.h4_dialog_positive).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid, 0);
        View device = dialog();
        device.findViewById(R.id.ll_power).performClick();
        dialog().findViewById(R.id.tv_power_off).performClick();
        dialog().findViewById(R.id.tv_power_confirm).performClick();
        device.findViewById(R.id.tv_next).performClick();
        View tile = tile(grid, 0);
        // Powering the first device off shows "Off" and hides tv_temp; 8 is the value of
        // View.GONE.
        assertEquals("Off 8", text(tile, R.id.tv_open_btn) + " " + tile.findViewById(R.id.tv_temp).getVisibility());
        tap(grid, 1);
        device = dialog();
        device.findViewById(R.id.ll_setting).performClick();
        View schedule = dialog();
        ((LinearLayout) schedule.findViewById(R.id.ll_schedule_mode)).getChildAt(3).performClick();
        schedule.findViewById(R.id.tv_schedule_plus).performClick();
        schedule.findViewById(R.id.tv_schedule_confirm).performClick();
        // Mode child 3 plus one step reads "Dry clothes 55% Med"; the created scene stores it as
        // mode 4, tempSet 55 and wind 60.
        assertEquals("Dry clothes 55% Med", text(device, R.id.tv_setting));
        device.findViewById(R.id.tv_next).performClick();
        tile = tile(grid, 1);
        assertEquals("On 55%", text(tile, R.id.tv_open_btn) + " " + text(tile, R.id.tv_temp));
        ((EditText) set.findViewById(R.id.et_name)).setText("Bedtime");
        press(set.findViewById(R.id.tv_create));
        dialog().findViewById(R.id.h4_dialog_positive).performClick();
        // Confirming the success dialog finishes both the setup and selection activities, while
        // the host list updates asynchronously, hence the wait.
        assertTrue(set.isFinishing() && select.isFinishing());
        TestSupport.waitFor(() -> scenes.getAdapter().getCount() == 3);
        SceneModel scene = (SceneModel) scenes.getAdapter().getItem(1);
        DeviceModel.Cmd ac = scene.deviceList.get(0).cmd, dh = scene.deviceList.get(1).cmd;
        // run 0 records that the first device was switched off.
        assertEquals("Bedtime 0 4 55 60", scene.scenarioName + " " + ac.run + " " + dh.mode + " " + dh.tempSet + " " + dh.wind);
    }

    @Test
    public void nameRulesAndCreateErrors() {
        TestSupport.signIn();
        // Starts setup directly with only the third device, bypassing the selection screen.
        Intent intent = new Intent().putExtra("deviceList", new ArrayList<>(App.getInstance().getDeviceList().subList(2, 3)));
        SetSceneActivity set = Robolectric.buildActivity(SetSceneActivity.class, intent).setup().get();
        GridView grid = set.findViewById(R.id.layout_container);
        tap(grid, 0);
        // Closing the dialog without changes leaves this tile at Off.
        dialog().findViewById(R.id.tv_next).performClick();
        assertEquals("Off", text(tile(grid, 0), R.id.tv_open_btn));
        EditText name = set.findViewById(R.id.et_name);
        TextView create = set.findViewById(R.id.tv_create);
        // Create stays disabled for "Bed" and turns on for "Home".
        name.setText("Bed");
        assertFalse(create.isEnabled());
        name.setText("Home");
        assertTrue(create.isEnabled());
        // A 31-character name is refused as too long, while the 30-character name at the end
        // passes.
        name.setText("This scene name is 31 chars lon");
        assertEquals(set.getString(R.string.please_input_less_than_30_characters_for_the_scenario_name), press(create));
        name.setText("Leave home");
        assertEquals(set.getString(R.string.name_existed_please_change_name), press(create));
        // Four spaces pass the enable check but are reported as an empty name.
        name.setText("    ");
        assertEquals("The scenario name is empty", press(create));
        name.setText("This scene name is 30 chars lo");
        // Only this last name is accepted, and the reply asks the user to press execute to trigger
        // the scene.
        assertEquals(set.getString(R.string.please_press_execute_to_trigger_this_action), press(create));
    }
}
