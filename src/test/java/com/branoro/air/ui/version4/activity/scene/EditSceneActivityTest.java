/*
 * Drives the scene editor end to end, starting from the scene list that SceneFragmentTest shows
 * and using SetSceneActivityTest's tile, tap, dialog, text and press helpers. The first test
 * changes one device's power and setting, then swaps another device through the selection screen.
 * It then renames and saves the scene, checks the stored commands, reopens the editor and deletes
 * the scene. The second test checks the offline marker and the errors a save reports for a taken
 * name and for a removed scenario.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.beans.SceneModel;
import com.branoro.air.ui.version4.fragment.home.SceneFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.dialog;
import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.press;
import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.tap;
import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.text;
import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditSceneActivityTest {

    /**
     * Clicks the rl_normal area of the host's tile and builds EditSceneActivity from the intent
     * that click started; position counts tiles in the host grid.
     */
    private static EditSceneActivity open(FragmentActivity host, int position) {
        GridView scenes = host.findViewById(R.id.layout_container);
        tile(scenes, position).findViewById(R.id.rl_normal).performClick();
        return Robolectric.buildActivity(EditSceneActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        SceneFragmentTest.closeAll();
    }

    @Test
    public void editsSavesAndDeletesAScene() {
        TestSupport.signIn();
        FragmentActivity host = SceneFragmentTest.showScenes();
        GridView scenes = host.findViewById(R.id.layout_container);
        EditSceneActivity edit = open(host, 0);
        GridView grid = edit.findViewById(R.id.layout_container);
        tap(grid, 0);
        // Every click below opens a fresh dialog, so dialog() is called again for the power and
        // schedule dialogs while device keeps the device dialog's view.
        View device = dialog();
        device.findViewById(R.id.ll_power).performClick();
        dialog().findViewById(R.id.tv_power_on).performClick();
        dialog().findViewById(R.id.tv_power_confirm).performClick();
        device.findViewById(R.id.ll_setting).performClick();
        View schedule = dialog();
        ((LinearLayout) schedule.findViewById(R.id.ll_schedule_mode)).getChildAt(3).performClick();
        schedule.findViewById(R.id.tv_schedule_plus).performClick();
        ((LinearLayout) schedule.findViewById(R.id.ll_schedule_wind)).getChildAt(3).performClick();
        schedule.findViewById(R.id.tv_schedule_confirm).performClick();
        // Mode child 3 reads as Heat, wind child 3 as High, and one plus step gives 25°C; the
        // saved command later holds these as mode 4, tempSet 25 and wind 80.
        assertEquals("Heat 25°C High", text(device, R.id.tv_setting));
        device.findViewById(R.id.tv_next).performClick();
        View ac = tile(grid, 0);
        assertEquals("On 25°C", text(ac, R.id.tv_open_btn) + " " + text(ac, R.id.tv_temp));
        assertEquals(R.drawable.mode_heat, shadowOf(ac.findViewById(R.id.iv_mode).getBackground()).getCreatedFromResId());
        // Deleting the second device and tapping position 1 opens EditSelectDeviceActivity for
        // result with request code 100. Robolectric does not pass results between separately built
        // activities, so receiveResult feeds the result back by hand.
        tile(grid, 1).findViewById(R.id.iv_delect).performClick();
        dialog().findViewById(R.id.h4_dialog_positive).performClick();
        tap(grid, 1);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        EditSelectDeviceActivity select = SceneFragmentTest.start(EditSelectDeviceActivity.class, pick.intent);
        GridView devices = select.findViewById(R.id.layout_container);
        // The picked device at position 3 becomes the second device with applianceId 30005, and
        // its tile hides tv_temp.
        assertEquals(5, devices.getAdapter().getCount());
        tap(devices, 3);
        select.findViewById(R.id.tv_next).performClick();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(View.GONE, tile(grid, 1).findViewById(R.id.tv_temp).getVisibility());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Morning");
        // The save completes asynchronously after the positive button, so the test polls until the
        // first scene carries the new name.
        press(edit.findViewById(R.id.tv_save));
        dialog().findViewById(R.id.h4_dialog_positive).performClick();
        TestSupport.waitFor(() -> "Morning".equals(((SceneModel) scenes.getAdapter().getItem(0)).scenarioName));
        List<DeviceModel> saved = ((SceneModel) scenes.getAdapter().getItem(0)).deviceList;
        DeviceModel.Cmd cmd = saved.get(0).cmd;
        assertEquals("1 4 25 80 30005", cmd.run + " " + cmd.mode + " " + cmd.tempSet + " " + cmd.wind + " " + saved.get(1).applianceId);

        // Deleting from a reopened editor finishes it and leaves the host showing ll_no_scene, so
        // no scene remains afterwards.
        EditSceneActivity again = open(host, 0);
        again.findViewById(R.id.tv_delete).performClick();
        dialog().findViewById(R.id.h4_dialog_positive).performClick();
        TestSupport.waitFor(() -> again.isFinishing() && host.findViewById(R.id.ll_no_scene).getVisibility() == View.VISIBLE);
    }

    @Test
    public void saveRulesAndErrors() {
        TestSupport.signIn();
        // Adds a scene through SceneFragmentTest.call before the list is shown, so the host grid
        // has a tile at position 1 to open.
        SceneFragmentTest.call("create", "{scenarioName:'Night',deviceList:[{applianceId:'30002',applianceType:'AC',cmd:{run:'1',mode:'2',tempSet:'24',wind:'40'}}]}");
        EditSceneActivity edit = open(SceneFragmentTest.showScenes(), 1);
        GridView grid = edit.findViewById(R.id.layout_container);
        assertEquals(View.VISIBLE, tile(grid, 0).findViewById(R.id.rl_offline).getVisibility());
        EditText name = edit.findViewById(R.id.et_name);
        View save = edit.findViewById(R.id.tv_save);
        name.setText("Leave home");
        // "Leave home" is rejected as already used; after call deletes scenarioId 50002, a free
        // name gets "The scenario does not exist" instead.
        assertEquals(edit.getString(R.string.name_existed_please_change_name), press(save));
        SceneFragmentTest.call("delete", "{scenarioId:'50002'}");
        name.setText("Night out");
        assertEquals("The scenario does not exist", press(save));
    }
}
