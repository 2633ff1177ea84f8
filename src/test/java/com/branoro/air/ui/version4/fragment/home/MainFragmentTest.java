/*
 * Exercises MainFragment's device grid end to end under Robolectric: card content, resume and
 * pull-to-refresh, the power switch, deletion, which page a tap opens, saving DM information, and
 * the function-type dialog for devices whose capabilities are unread. openHome signs in, builds
 * HomeActivity, waits until every online device in App's list has status and B5 data, then idles
 * and drains started activities. Helpers find cards by device id through App's device list and the
 * grid's first visible position; the tall h2000dp qualifier lets all seven cards be grid children
 * at once.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.activity.c3.AirToWaterActivity;
import com.branoro.air.ui.version4.activity.dehu.DMActivity;
import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.bean.command.CmdB5;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainFragmentTest {
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private GridView grid;

    private void openHome() {
        TestSupport.signIn();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        grid = home.findViewById(R.id.layout_container);
        // Offline devices are skipped; online ones must have both status and B5 before cards are
        // checked, or they would show their loading state.
        TestSupport.waitFor(() -> {
            for (Device d : App.getInstance().getDeviceList()) {
                if (d.isOnline() && (d.getStatus() == null || d.getB5() == null)) return false;
            }
            return true;
        });
        redraw();
        while (shadowOf(home).getNextStartedActivity() != null) ; // the privacy-consent page
    }

    private static void redraw() {
        // Runs work posted up to one second ahead, so delayed grid refreshes have been applied.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Device dev(String id) {
        return App.getInstance().getDeviceById(id);
    }

    private static int pos(String id) {
        return App.getInstance().getDeviceList().indexOf(dev(id));
    }

    /**
     * Child index is list position minus the first visible position; a card scrolled out of view,
     * or a deleted device (position -1), gives null or the wrong child.
     */
    private View card(String id) {
        return grid.getChildAt(pos(id) - grid.getFirstVisiblePosition());
    }

    private String text(String id, int view) {
        return ((TextView) card(id).findViewById(view)).getText().toString();
    }

    private void tap(String id) {
        grid.performItemClick(card(id), pos(id), 0);
        // Idles so work the click handler posts has run before next() or a dialog is checked.
        shadowOf(getMainLooper()).idle();
    }

    private Intent next(Class<?> page) {
        // Pops the next started intent; if nothing was started, getComponent fails with an
        // exception.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listShowsEachApplianceAndResumeAndPullRereadIt() {
        openHome();
        // Six devices plus the add tile at index 6 give 7 items.
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(6).findViewById(R.id.rl_add).getVisibility());
        assertEquals("Living room AC", text("30001", R.id.name));
        assertEquals("24℃", text("30001", R.id.value) + text("30001", R.id.v_unit));
        assertEquals("Offline", text("30002", R.id.status));
        assertEquals("Off", text("30004", R.id.status));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_red_point).getVisibility());

        // B1 data is absent after opening and only arrives once the activity is paused and
        // resumed.
        assertNull(dev("30001").getB1());
        controller.pause().resume();
        TestSupport.waitFor(() -> dev("30001").getB1() != null);

        // The name is changed through the SDK, and only the pull-to-refresh brings it into App's
        // list and then onto the card.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceName("30001", "Hall AC", null);
        ((SmartRefreshLayout) home.findViewById(R.id.refresh_root_layout)).autoRefresh();
        TestSupport.waitFor(() -> "Hall AC".equals(dev("30001").getName()));
        shadowOf(getMainLooper()).idle();
        assertEquals("Hall AC", text("30001", R.id.name));
        assertEquals(View.GONE, home.findViewById(R.id.bot_part_no_devices).getVisibility());

        // An empty list swaps the devices section for the no-devices section.
        App.getInstance().updateDeviceList(new java.util.ArrayList<>());
        redraw();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bot_part_no_devices).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bot_part_devices).getVisibility());
    }

    @Test
    public void switchTurnsApplianceOffAndOfflineSwitchShowsNotice() {
        openHome();
        card("30001").findViewById(R.id.switcher).performClick();
        // The switch on an online device sends the power change; the card reads "Off" once the
        // status has powerStatus 0 and the grid is redrawn.
        TestSupport.waitFor(() -> ((DeviceStatus) dev("30001").getStatus()).powerStatus == 0);
        redraw();
        assertEquals("Off", text("30001", R.id.status));

        // The switch on an offline device opens a notice instead, and its OK button closes it.
        card("30002").findViewById(R.id.switcher).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.h4_offline_ok).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void longPressAndYesDeletesAppliance() {
        openHome();
        MideaSharePreference preference = MideaSharePreference.getInstance(home);
        // A "functions" value is stored for the device first, so the test can check that deleting
        // removes it (reading the default -1).
        preference.put("30003", "functions", 1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, card("30003"), pos("30003"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.h4_dialog_positive).performClick();
        TestSupport.waitFor(() -> "Device deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, preference.get("30003", "functions", -1));
        assertEquals(-1, pos("30003"));
        redraw();
        // After deletion the grid has five devices plus the add tile.
        assertEquals(6, grid.getAdapter().getCount());
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceName("30001", "Hall AC", null);
        ((SmartRefreshLayout) home.findViewById(R.id.refresh_root_layout)).autoRefresh();
        TestSupport.waitFor(() -> "Hall AC".equals(dev("30001").getName()));
        // A refresh afterwards still yields five devices, so the deleted one does not return.
        assertEquals(5, App.getInstance().getDeviceList().size());
    }

    @Test
    public void tapOpensEachTypeItsPage() {
        openHome();
        tap("30001");
        // The air-conditioner page receives the device's list position as DEVICE_INDEX_KEY.
        assertEquals(pos("30001"), next(AirConditionActivity.class).getIntExtra("DEVICE_INDEX_KEY", -1));
        tap("30003");
        Intent dehumidifier = next(DehumidifierActivity.class);
        // The dehumidifier page gets AutoDehumi true and its functions object, and its text begins
        // with the device_online string followed by a newline.
        assertTrue(dehumidifier.getBooleanExtra("AutoDehumi", false));
        assertNotNull(dehumidifier.getSerializableExtra("DeHumiFunctions_KEY"));
        TextView page = Robolectric.buildActivity(DehumidifierActivity.class, dehumidifier).setup().get().findViewById(R.id.tv_plain_content);
        assertTrue(page.getText().toString().startsWith(home.getString(R.string.device_online) + "\n"));
        // The first tap on 30004 shows an information dialog and starts nothing; only its "go"
        // button opens DMActivity.
        tap("30004");
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.h4_dm_info_go).performClick();
        assertEquals(pos("30004"), next(DMActivity.class).getIntExtra("DEVICE_INDEX_KEY", -1));
        tap("30005");
        next(AirToWaterActivity.class);
        // An offline device shows the offline dialog and opens no page.
        tap("30002");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.h4_offline_ok));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void dmBasicInformationSavedOnItsPageIsKeptInTheCloudAcrossSignIn() {
        openHome();
        tap("30004");
        ShadowDialog.getLatestDialog().findViewById(R.id.h4_dm_info_go).performClick();
        DMActivity page = Robolectric.buildActivity(DMActivity.class, next(DMActivity.class)).setup().get();
        EditText area = page.findViewById(R.id.et_room_area);
        assertEquals("", area.getText().toString());
        // Saving with an empty area shows a prompt and stores no DM bean.
        page.findViewById(R.id.btn_dm_save).performClick();
        assertEquals("Please enter the room area", ShadowToast.getTextOfLatestToast());
        assertNull(dev("30004").getDMBean());
        area.setText("25");
        page.findViewById(R.id.btn_dm_save).performClick();
        TestSupport.waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save, a tap goes straight to DMActivity without the information
        // dialog.
        tap("30004");
        next(DMActivity.class);

        // After sign-out, saving fails with a sign-in prompt; signing in again must reload area 25
        // from the cloud and prefill the page with "25".
        LoginActivity.logout(home);
        page.findViewById(R.id.btn_dm_save).performClick();
        TestSupport.waitFor(() -> "Please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        openHome();
        TestSupport.waitFor(() -> dev("30004").getDMBean() != null);
        assertEquals(25, dev("30004").getDMBean().getRoomArea());
        tap("30004");
        Intent again = next(DMActivity.class);
        area = Robolectric.buildActivity(DMActivity.class, again).setup().get().findViewById(R.id.et_room_area);
        assertEquals("25", area.getText().toString());
    }

    @Test
    public void unreadCapabilitiesAskTheFunctionTypeAndMapEachChoice() {
        openHome();
        Device study = dev("30006");
        // This device's B5 starts with code -99, and a tap then asks for the function type in a
        // dialog.
        assertEquals(-99, study.getB5().getCode());
        tap("30006");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with nothing chosen shows a prompt and leaves the dialog open.
        dialog.findViewById(R.id.function_bt_ok).performClick();
        assertEquals("Please choose the device type", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        int[] choices = {R.id.function_only_cool, R.id.function_cool_heat, R.id.function_only_heat, R.id.function_cool_fan};
        // Each choice's index 0 to 3 is stored as "functions", opens the air-conditioner page and
        // turns the B5 code to 0.
        for (int value = 0; value < choices.length; value++) {
            if (value > 0) {
                // A failed B5 is restored before each later round, so the tap asks again; the same
                // dialog object is reused across rounds.
                study.setB5(CmdB5.failed());
                tap("30006");
            }
            dialog.findViewById(choices[value]).performClick();
            dialog.findViewById(R.id.function_bt_ok).performClick();
            assertEquals(value, MideaSharePreference.getInstance(home).get("30006", "functions", -1));
            next(AirConditionActivity.class);
            assertEquals(0, study.getB5().getCode());
        }
        // After the last choice the cool-fan mark is shown and the heat mark is hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.function_iv_cool_fan).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.function_iv_heat).getVisibility());
    }

    @Test
    public void tapWithoutStatusOrCapabilitiesAsksForThemFirst() {
        openHome();
        Device ac = dev("30001");
        ac.setStatus(null);
        // With no status, a tap requests it, and the wait passes once it arrives.
        tap("30001");
        TestSupport.waitFor(() -> ac.getStatus() != null);
        // With no B5 and no B5 request marked as sent, a tap asks the user to wait, starts no page
        // and requests the capabilities; the page opens only on a tap after B5 arrives.
        ac.setB5(null);
        ac.setCmdB5Send(false);
        tap("30001");
        assertEquals("Please wait a moment", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        TestSupport.waitFor(() -> ac.getB5() != null);
        tap("30001");
        next(AirConditionActivity.class);
    }
}
