/*
 * Walks the appliance network setup flow and its branches. The flow starts at HomeActivity's
 * add-device popup and goes through ChooseMethodActivity, ConfigNet2, the ConfigNet3 screens,
 * WifiListActivity, ConfigNet4 and ConfigNet5V2 to naming the device. setUp clears the shared
 * setup bean and the family SSID, fakes a connection to the home network at 2437 MHz and a scan
 * list with three appliance hotspots, turns GPS on, grants location and signs in. next() builds
 * each following screen from the intent the previous one started, and drive() steps ConfigNet5V2's
 * work one looper task at a time, recording each distinct progress line in stages.
 */
package com.branoro.air.ui.activity.net;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.activity.DeviceNameListActivity;
import com.branoro.air.ui.activity.FAQActivity;
import com.branoro.air.ui.activity.FAQWebActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigNetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Content.mNetBean is one static object read by the setup screens, so setUp has to clear its
     * fields before each test; this field only refers to it.
     */
    private final DeviceConfigBean bean = Content.mNetBean;
    /**
     * Entries look like "progress text|bar value" and are filled by drive() without consecutive
     * duplicates.
     */
    private final List<String> stages = new ArrayList<>();

    @Before
    public void setUp() {
        bean.setDeviceType(null);
        bean.setDeviceSubType(0);
        bean.setDeviceSSID(null);
        bean.setRouterSSID(null);
        bean.setWifiPd(null);
        Content.FAMiLY_SSID = null;
        connect("Branoro-Home", 2437);
        scans("Branoro-Home", "net_ac_5A3C", "NET_A1_7B21", "net_c3_9F10", "Neighbour");
        gps(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        // start() sets the animator duration scale process-wide, so it is put back after each
        // test.
        ValueAnimator.setDurationScale(1f);
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private void connect(String ssid, int frequency) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private void scans(String... ssids) {
        List<ScanResult> list = new ArrayList<>();
        // Every scan entry shares one BSSID, WPA2 capabilities, level -50 and 2437 MHz; only the
        // SSIDs differ.
        for (String s : ssids) list.add(ShadowScanResult.newInstance(s, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        shadowOf(wifi()).setScanResults(list);
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built through setup(), so the next screen is created and resumed before the caller
        // touches it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private MainFragment main(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MainFragment) return (MainFragment) f;
        throw new AssertionError();
    }

    private static void drain(Activity a) {
        shadowOf(getMainLooper()).idle();
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    private void popup(HomeActivity home, int row) {
        drain(home);
        // Taps the main fragment's add_device button and then the given row of the popup window it
        // opens.
        main(home).getView().findViewById(R.id.add_device).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    /** OK on ConfigNet5V2's reminder: the router scan (results at once from the shadow), then the SDK stand-in's run. */
    private void start() {
        // A duration scale of 0 makes animators end at once, so the progress bar shows its final
        // value when drive() reads it.
        ValueAnimator.setDurationScale(0f);
        click(ShadowDialog.getLatestDialog(), R.id.h4_dialog_positive);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper one task at a time (the stand-in posts one per step), noting each change of net5's stage line. */
    private void drive(ConfigNet5V2 net5, Callable<Boolean> done) throws Exception {
        // The 20-second deadline is longer than waitFor's five, since a whole configuration run is
        // driven here.
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(getMainLooper());
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Tasks run one by one so no intermediate progress state is missed, and the loop stops
            // as soon as done holds, leaving later tasks to the caller.
            while (!looper.isIdle() && !done.call()) {
                looper.runOneTask();
                // Joins the progress text with the bar's progress field, read by reflection; for
                // example a tip ending in "0%" with the bar at 25 gives "...0%|25".
                String s = text(net5, R.id.tv_progress) + "|" + ReflectionHelpers.getField(net5.findViewById(R.id.progress_bar), "progress");
                // An entry is added only when it differs from the last one, so stages records
                // changes rather than polls.
                if (stages.isEmpty() || !stages.get(stages.size() - 1).equals(s)) stages.add(s);
            }
            Thread.sleep(10);
        }
    }

    /** Checks the home router on ConfigNet4, enters its password and runs ConfigNet5V2 until it closes. */
    private ConfigNet5V2 configure(ConfigNet4 net4) throws Exception {
        assertEquals("Branoro-Home", text(net4, R.id.router_ssid));
        ((EditText) net4.findViewById(R.id.router_password)).setText("homewifi88");
        net4.findViewById(R.id.button).performClick();
        ConfigNet5V2 net5 = next(net4, ConfigNet5V2.class);
        start();
        // Runs until the progress screen finishes itself after its last step.
        drive(net5, net5::isFinishing);
        return net5;
    }

    private ActivityController<ConfigNet5V2> net5(String router, String device, String password) {
        // Fills the bean directly, skipping the earlier screens, before ConfigNet5V2 is built.
        bean.setRouterSSID(router);
        bean.setDeviceSSID(device);
        bean.setWifiPd(password);
        ActivityController<ConfigNet5V2> c = Robolectric.buildActivity(ConfigNet5V2.class).setup();
        start();
        return c;
    }

    private String stage(int i, String state) {
        // Index 0 to 3 picks one of the four AP tip strings and state is appended, so stage(1,
        // "2") is the second tip followed by "2".
        return app.getString(new int[]{R.string.air_add_device_tip_ap_1, R.string.air_add_device_tip_ap_2,
                R.string.air_add_device_tip_ap_3, R.string.air_add_device_tip_ap_4}[i]) + state;
    }

    @Test
    public void addDeviceFromThePopupEndsWithItsCard() throws Exception {
        // Location is denied at first, so OK on the add-device reminder requests it with code 103.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        popup(home, R.id.layout_add_device);
        Dialog reminder = ShadowDialog.getLatestDialog();
        // Ticking the agree row, then OK, stores isRemindered as true.
        click(reminder, R.id.h4_agree_row);
        click(reminder, R.id.h4_reminder_ok);
        assertTrue(SharedPreferencesTool.getBooleanBySharedPreferences(app, "isRemindered", "0"));
        assertEquals(103, shadowOf(home).getLastRequestedPermission().requestCode);
        drain(home);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A result of 0 is PERMISSION_GRANTED, so home moves on to ChooseMethodActivity.
        home.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        ChooseMethodActivity choose = next(home, ChooseMethodActivity.class);
        ((LinearLayout) choose.findViewById(R.id.device_type_list)).getChildAt(0).performClick();
        ConfigNet2 net2 = next(choose, ConfigNet2.class);
        net2.findViewById(R.id.button).performClick();
        // Ten seconds on the looper let ConfigNet2's countdown run out, so the Next press leads on
        // to ConfigNet3.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        ConfigNet3 net3 = next(net2, ConfigNet3.class);
        // With GPS off, manual setup shows mCustomDialog and starts nothing; with GPS back on it
        // opens ConfigNet3_2.
        gps(false);
        net3.findViewById(R.id.manual_setup).performClick();
        assertTrue(net3.mCustomDialog.isShowing());
        assertNull(shadowOf(net3).getNextStartedActivity());
        gps(true);
        net3.findViewById(R.id.manual_setup).performClick();
        ConfigNet3_2 net32 = next(net3, ConfigNet3_2.class);
        // No device SSID is in the bean yet, so the button reads go_to_wifi_list.
        assertEquals(app.getString(R.string.go_to_wifi_list), text(net32, R.id.button));
        net32.findViewById(R.id.button).performClick();
        WifiListActivity list = next(net32, WifiListActivity.class);
        shadowOf(getMainLooper()).idle();
        ListView ssids = list.findViewById(R.id.wifi_list);
        // Of the five scanned networks only one appears in the list; tapping it closes the list.
        assertEquals(1, ssids.getAdapter().getCount());
        shadowOf(ssids).performItemClick(0);
        assertTrue(list.isFinishing());
        // The same button, pressed again once a hotspot has been chosen, now opens ConfigNet4.
        net32.findViewById(R.id.button).performClick();
        ConfigNet4 net4 = next(net32, ConfigNet4.class);
        ConfigNet5V2 net5 = configure(net4);
        // Keeps only entries whose text shows "0%" with a nonzero bar value. These must be tips 2,
        // 3 and 4 at 25, 50 and 75, in that order.
        stages.removeIf(s -> !s.matches(".*: 0%\\|[1-9].*"));
        assertEquals(Arrays.asList(stage(1, "0%|25"), stage(2, "0%|50"), stage(3, "0%|75")), stages);
        DeviceNameListActivity name = next(net5, DeviceNameListActivity.class);
        // The default name is the AC type label plus the hotspot's last four characters, " 5A3C".
        assertEquals(app.getString(R.string.air_device_ac) + " 5A3C", text(name, R.id.device_name));
        ((EditText) name.findViewById(R.id.device_name)).setText("Hall AC");
        name.findViewById(R.id.button).performClick();
        TestSupport.waitFor(name::isFinishing);
        HomeActivity back = next(name, HomeActivity.class);
        // Finishing the flow closes every earlier setup screen.
        for (Activity a : new Activity[]{choose, net2, net3, net32, net4}) assertTrue(a.isFinishing());
        Adapter cards = ((GridView) main(back).getView().findViewById(R.id.layout_container)).getAdapter();
        // The new card is awaited because home's grid fills after its own device refresh.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < cards.getCount(); i++) if ("Hall AC".equals(((Device) cards.getItem(i)).getName())) return true;
            return false;
        });
    }

    @Test
    public void sharedDeviceQrCodeLeadsToTheRouterStep() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        popup(home, R.id.layout_add_shared_device);
        Intent qr = shadowOf(home).getNextStartedActivity();
        ConfigNet3_1 scan = Robolectric.buildActivity(ConfigNet3_1.class, qr).setup().get();
        assertEquals(app.getString(R.string.scan_), text(scan, R.id.layout_top_title));
        // Decoded text that is not a share link closes the scanner with the
        // the_device_is_not_in_ap_mode toast.
        scan.onDecoded("hello");
        shadowOf(getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        assertEquals(app.getString(R.string.the_device_is_not_in_ap_mode), ShadowToast.getTextOfLatestToast());
        scan = Robolectric.buildActivity(ConfigNet3_1.class, qr).setup().get();
        // A share link carrying an ssid goes straight to ConfigNet4; its a1 hotspot later gets the
        // dehumidifier type on the naming screen.
        scan.onDecoded("https://share.example/add?ssid=net_a1_7B21&k=1");
        ConfigNet4 net4 = next(scan, ConfigNet4.class);
        ConfigNet5V2 net5 = configure(net4);
        DeviceNameListActivity name = next(net5, DeviceNameListActivity.class);
        assertEquals(app.getString(R.string.air_device_dehum), text(name, R.id.device_type));
    }

    @Test
    public void deviceWifiPrefixByTypeGivesNextOrTheWifiList() {
        // Each case gives the device type, the device SSID already in the bean and the expected
        // sub_type extra. A null extra means the button reads Next and opens ConfigNet4; otherwise
        // it reads go_to_wifi_list and opens WifiListActivity. For example, 0xa1 with NET_A1_1234
        // goes on to ConfigNet4, while 0xAC with net_a1_7B21 goes to the list with net_ac_.
        String[][] cases = {{"0xa1", "NET_A1_1234", null}, {"0xA1", "net_a1_XXXX", "net_a1_"}, {"0xAC", "net_a1_7B21", "net_ac_"},
                {"0xC3", "net_c3_9F10", null}, {"0xFD", "net_ac_5A3C", null}, {"0xC3", null, "net_c3_"}};
        for (String[] c : cases) {
            bean.setDeviceType(c[0]);
            bean.setDeviceSSID(c[1]);
            ConfigNet3_2 net32 = Robolectric.buildActivity(ConfigNet3_2.class).setup().get();
            // The message c[0] + c[1] names the failing case.
            assertEquals(c[0] + c[1], app.getString(c[2] == null ? R.string.next : R.string.go_to_wifi_list), text(net32, R.id.button));
            net32.findViewById(R.id.button).performClick();
            Intent intent = shadowOf(net32).getNextStartedActivity();
            assertEquals(c[2] == null ? ConfigNet4.class.getName() : WifiListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(c[2], intent.getStringExtra("sub_type"));
        }
    }

    /** On a 360x640 dp screen the title bar keeps its 48 dp and every part of the progress page lies in the window. */
    private static void assertPageFits(ConfigNet5V2 net5) {
        // density converts dp to pixels, so the 48 dp bar is compared after rounding.
        float dp = net5.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(48 * dp), net5.findViewById(R.id.bar_fragment).getHeight());
        int bottom = 0;
        for (int id : new int[]{R.id.iv_device_icon, R.id.tv_device_connecting, R.id.v_step_5, R.id.progress_bar, R.id.tv_progress, R.id.add_device_connect_btn}) {
            View v = net5.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Each listed view must start at or below the bottom of the previous one and have some
            // height, so they stack in this order without overlapping; the last one must end
            // within 640 dp.
            assertTrue(at[1] >= bottom && v.getHeight() > 0);
            bottom = at[1] + v.getHeight();
        }
        assertTrue(bottom <= Math.round(640 * dp));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void configurationErrorsPickTheirDialogOrPage() throws Exception {
        // With only a neighbour network in the scan, the router is not found: a
        // config_four_content2 toast names it, and the page stays open.
        scans("Neighbour");
        ConfigNet5V2 net5 = net5("Branoro-Home", "net_ac_5A3C", "homewifi88").get();
        assertEquals(app.getString(R.string.config_four_content2) + "(Branoro-Home)", ShadowToast.getTextOfLatestToast());
        assertFalse(net5.isFinishing());
        // Restores the router in the scan list for the cases that follow.
        scans("Branoro-Home");

        ConfigNet5V2 wrong = net5("Branoro-Home", "net_ac_5A3C", "wrong-password").get();
        assertPageFits(wrong);
        // With the wrong password the run stops at the second tip with mDialog set, and the layout
        // is checked both before and after.
        drive(wrong, () -> wrong.mDialog != null);
        assertPageFits(wrong);
        assertEquals(stage(1, "2"), text(wrong, R.id.tv_progress));
        // 35 more seconds move mCurrentStep, read by reflection, to 6; the dialog's positive
        // button then opens FAQActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(6, (int) ReflectionHelpers.getField(wrong, "mCurrentStep"));
        click(wrong.mDialog, R.id.h4_dialog_positive);
        assertEquals(FAQActivity.class.getName(), shadowOf(wrong).getNextStartedActivity().getComponent().getClassName());

        // With this hotspot the run ends in mDialogAp while the progress text still ends in "%".
        ActivityController<ConfigNet5V2> c = net5("Branoro-Home", "net_ac_0000", "homewifi88");
        ConfigNet5V2 notAp = c.get();
        drive(notAp, () -> notAp.mDialogAp != null);
        assertTrue(text(notAp, R.id.tv_progress).endsWith("%"));
        assertTrue(notAp.mDialogAp.isShowing());
        // Pausing and resuming hides mDialogAp, and driving on shows it again.
        c.pause().resume();
        assertFalse(notAp.mDialogAp.isShowing());
        drive(notAp, () -> notAp.mDialogAp.isShowing());

        // Once signed out, the run fails at the first tip, and the page finishes and sends the
        // user back to ConfigNet3_2.
        MSmartSDKHelper.getUserManager().logout(null);
        TestSupport.waitFor(() -> !MSmartSDKHelper.getUserManager().isLogin());
        ConfigNet5V2 other = net5("Branoro-Home", "net_ac_5A3C", "homewifi88").get();
        drive(other, other::isFinishing);
        assertEquals(stage(0, "2"), text(other, R.id.tv_progress));
        assertEquals(ConfigNet3_2.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routerScanSkipsApplianceHotspotsButNotC3Ones() throws Exception {
        // An A1 hotspot given as the router is refused with the not-found toast. A C3 hotspot
        // passes that check and the run reaches the second tip, whose dialog opens FAQWebActivity
        // rather than FAQActivity.
        net5("NET_A1_7B21", "net_ac_5A3C", "homewifi88");
        assertEquals(app.getString(R.string.config_four_content2) + "(NET_A1_7B21)", ShadowToast.getTextOfLatestToast());
        ConfigNet5V2 c3 = net5("net_c3_9F10", "net_ac_5A3C", "homewifi88").get();
        drive(c3, () -> c3.mDialog != null);
        assertEquals(stage(1, "2"), text(c3, R.id.tv_progress));
        click(c3.mDialog, R.id.h4_dialog_positive);
        assertEquals(FAQWebActivity.class.getName(), shadowOf(c3).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextCountsDownTenSecondsAndSwipesMove() {
        // A redraw scheduled by a late background answer would otherwise move the clock on by a frame
        // between the timer's start and its first tick; with no frame delay, frames leave the clock alone.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Type 0xAC with sub type 1 is set before ConfigNet2 is built.
        bean.setDeviceType("0xAC");
        bean.setDeviceSubType(1);
        ActivityController<ConfigNet2> c = Robolectric.buildActivity(ConfigNet2.class).setup();
        ConfigNet2 net2 = c.get();
        TextView next = net2.findViewById(R.id.button);
        // Pressing Next starts a countdown shown in the label as "Next(10s)" with the button
        // disabled; one second later it reads "Next(9s)".
        next.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Next(10s)", next.getText().toString());
        assertFalse(next.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Next(9s)", next.getText().toString());
        // nextStep restarts the countdown at 10s.
        net2.findViewById(R.id.nextStep).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Next(10s)", next.getText().toString());
        // Pausing stops the countdown, restores the plain label and enables the button again; 11
        // more seconds then start nothing.
        c.pause();
        assertEquals("Next", next.getText().toString());
        assertTrue(next.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(net2).getNextStartedActivity());
        c.resume();
        View root = net2.findViewById(R.id.rootLayout);
        // A swipe with x falling from 300 opens ConfigNet3 exactly once, as the second read is
        // null; a swipe with x rising from 100 finishes the screen.
        swipe(root, 300, 200);
        assertEquals(ConfigNet3.class.getName(), shadowOf(net2).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(net2).getNextStartedActivity());
        swipe(root, 100, 200);
        assertTrue(net2.isFinishing());
    }

    private static void swipe(View root, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Calls the root's touch listener directly, without view dispatch. The second move goes
        // past the target by the same distance, for example 300, then 200, then 100.
        View.OnTouchListener l = shadowOf(root).getOnTouchListener();
        l.onTouch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        l.onTouch(root, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 100, 0));
        l.onTouch(root, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 2 * to - from, 100, 0));
    }

    @Test
    public void titlesFollowTheChosenType() {
        // One pair per type row, in row order: the expected title and the caution text. Rows 4 and
        // 8 share the humidifier title but differ in caution, and several types reuse the split or
        // window caution.
        int[][] expected = {{R.string.air_device_split_type_ac, R.string.net_caution_split_2},
                {R.string.air_device_portable_ac, R.string.net_caution_portable_2}, {R.string.air_device_window_ac, R.string.net_caution_window_2},
                {R.string.air_device_humidifier, R.string.net_caution_split_2}, {R.string.air_device_dehum, R.string.net_caution_dehumidifier_2},
                {R.string.air_device_dehum_dm, R.string.net_caution_split_2}, {R.string.air_to_water, R.string.net_caution_window_2},
                {R.string.air_device_humidifier, R.string.net_caution_humidifier_2}};
        ChooseMethodActivity choose = Robolectric.buildActivity(ChooseMethodActivity.class).setup().get();
        LinearLayout rows = choose.findViewById(R.id.device_type_list);
        assertEquals(expected.length, rows.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            rows.getChildAt(i).performClick();
            ConfigNet2 net2 = next(choose, ConfigNet2.class);
            String title = app.getString(expected[i][0]);
            assertEquals(title, text(net2, R.id.layout_top_title));
            assertEquals(app.getString(expected[i][1]), text(net2, R.id.caution));
            // Both screens are built with no intent, yet show the same title, so the title comes
            // from state that the type choice left behind.
            for (Class<? extends Activity> type : Arrays.asList(ConfigNet3_1.class, ConfigNet3_2.class)) {
                assertEquals(title, text(Robolectric.buildActivity(type).setup().get(), R.id.layout_top_title));
            }
        }
    }

    @Test
    public void locationGrantLeadsOnWithTheHomeRouterUnlessOnItsHotspotOr5GHz() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // -1 is PERMISSION_DENIED; the resulting dialog's positive button opens the app details
        // settings page.
        home.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        click(ShadowDialog.getLatestDialog(), R.id.h4_dialog_positive);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Each case gives the connected SSID, the frequency in MHz and the expected family and
        // router SSID. On the home network at 2437 it is taken as is, on an appliance hotspot the
        // home SSID still results, and at 5180 MHz both become empty.
        String[][] cases = {{"Branoro-Home", "2437", "Branoro-Home"}, {"net_ac_5A3C", "2437", "Branoro-Home"}, {"Branoro-Home", "5180", ""}};
        for (String[] c : cases) {
            connect(c[0], Integer.parseInt(c[1]));
            home.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
            assertEquals(ChooseMethodActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(c[2], Content.FAMiLY_SSID);
            assertEquals(c[2], bean.getRouterSSID());
        }
        // After the 5180 MHz case, ConfigNet4 shows an empty router SSID.
        assertEquals("", text(Robolectric.buildActivity(ConfigNet4.class).setup().get(), R.id.router_ssid));
    }
}
