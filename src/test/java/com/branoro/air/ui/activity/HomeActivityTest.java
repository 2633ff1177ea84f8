/*
 * Tests HomeActivity for a signed-in user: the two-page ViewPager with its tab icons and colours,
 * the consent screen, the firmware red point, the index_page extra and the location permission
 * prompts. Every test starts home through home(), which blocks until a first activity is started
 * and requires it to be GdprActivity. next() reads and removes the next started intent. flushSdk
 * is package-visible so that other tests can wait until earlier SDK requests have been answered.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ac.meisdk.common.MideaMeiSDK;
import com.branoro.ac.meisdk.ui.ChatActivityNew;
import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.activity.gdpr.GdprActivity;
import com.branoro.air.ui.activity.net.ChooseMethodActivity;
import com.branoro.air.ui.activity.net.ConfigNet2;
import com.branoro.air.ui.service.PollingService;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.signIn();
        SharedPreferencesTool.saveStringBySharedPreferences(app, "userLogin", TestSupport.EMAIL);
    }

    /** Starts home and waits for its consent query, which (not agreed yet) opens GdprActivity. */
    private ActivityController<HomeActivity> home(String page) {
        Intent intent = new Intent(app, HomeActivity.class);
        // A null page leaves the extra out, which the tests show selects page 0.
        if (page != null) intent.putExtra("index_page", page);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // peek does not consume the intent, so the next() call below still finds the GdprActivity
        // intent.
        TestSupport.waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals(GdprActivity.class.getName(), next(c.get()));
        return c;
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, and the intent's text when it has no component,
        // so comparisons fail readably instead of throwing.
        return i == null ? null : i.getComponent() == null ? i.toString() : i.getComponent().getClassName();
    }

    private static void assertTab(HomeActivity home, int page) {
        assertEquals(page, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        // Each row holds the icon id, the label id, the selected drawable and the normal drawable.
        // Column 2 or 3 is used depending on whether the row index equals the expected page.
        int[][] tabs = {{R.id.iv_conditioner, R.id.tv_conditioner, R.drawable.ac_tab_bar_appliance_on, R.drawable.ac_tab_bar_appliance},
                {R.id.iv_me, R.id.tv_me, R.drawable.ac_tab_bar_me_on, R.drawable.ac_tab_bar_me}};
        for (int i = 0; i < tabs.length; i++) {
            ImageView icon = home.findViewById(tabs[i][0]);
            // The shadow records which resource a drawable was created from, so the icon can be
            // compared by resource id.
            assertEquals(tabs[i][i == page ? 2 : 3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int colour = home.getResources().getColor(i == page ? R.color.home_tab_btn_select : R.color.home_tab_btn_normal);
            assertEquals(colour, ((TextView) home.findViewById(tabs[i][1])).getCurrentTextColor());
        }
    }

    private static void swipe(ViewPager pager, int from, int to) {
        long t = SystemClock.uptimeMillis();
        // A synthetic drag at y 200: down at from, ten moves in equal steps, then up at to 110 ms
        // later. Dragging right (20 to 300) goes back to page 0, and dragging left goes forward.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10f, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, 200, 0));
        // With a condition that is already true, waitFor just idles the looper once, letting the
        // page change settle.
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void tabsFollowTapAndSwipeAndOpenProfileAboutAndVoice() {
        HomeActivity home = home(null).get();
        ViewPager pager = home.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertTab(home, 0);
        home.findViewById(R.id.layout_me).performClick();
        assertTab(home, 1);
        // Tapping layout_scene while page 1 is shown leaves page 1 selected.
        home.findViewById(R.id.layout_scene).performClick();
        assertTab(home, 1);
        swipe(pager, 20, 300);
        assertTab(home, 0);
        swipe(pager, 300, 20);
        assertTab(home, 1);
        home.findViewById(R.id.layout_me_profile).performClick();
        assertEquals(AboutMeActivity.class.getName(), next(home));
        home.findViewById(R.id.layout_me_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(home));
        home.findViewById(R.id.layout_voice).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivityNew.class.getName(), chat.getComponent().getClassName());
        // Opening voice chat also sets the chat SDK's user id to the signed-in user's id.
        assertEquals(Content.userInfo.getId(), MideaMeiSDK.getInstance().getUser().getUserId());
        Robolectric.buildActivity(ChatActivityNew.class, chat).setup();
    }

    @Test
    public void consentIsAskedUntilAgreed() {
        home(null);
        // Built with has_login true and has_accept false, the case in which the agree button is
        // shown.
        Intent ask = new Intent(app, GdprActivity.class).putExtra("has_login", true).putExtra("has_accept", false);
        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class, ask).setup().get();
        gdpr.findViewById(R.id.btn_agree).performClick();
        TestSupport.waitFor(gdpr::isFinishing);
        // After agreeing, a new HomeActivity with the SDK flushed starts nothing, so consent is
        // not asked again.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        flushSdk();
        assertNull(next(again));
    }

    /** Waits until the SDK stand-in has answered every request made so far (one worker, callbacks in order). */
    static void flushSdk() {
        final boolean[] done = new boolean[1];
        // getUserDeviceList serves only as a marker request; onError also sets the flag, so a
        // failing call still ends the wait.
        MSmartSDKHelper.getUserDeviceManager().getUserDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> data) {
                done[0] = true;
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                done[0] = true;
            }
        });
        TestSupport.waitFor(() -> done[0]);
    }

    @Test
    public void redPointFollowsFirmwareAndPollingReachesHome() {
        // Waits until every online device has a firmware record before home opens, so the red
        // point reflects firmware data from the start.
        TestSupport.waitFor(() -> {
            for (Device d : App.getInstance().getDeviceList()) if (d.isOnline() && d.getFirmware() == null) return false;
            return true;
        });
        HomeActivity home = home(null).get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_red_point).getVisibility());
        // Clearing the remind flag on every device and broadcasting ACTION_RED_POINT_UPDATE hides
        // the point, showing that it follows those flags.
        for (Device d : App.getInstance().getDeviceList()) d.getApplianceInfo().setFirmwareUpdateNeedRemind(false);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(App.ACTION_RED_POINT_UPDATE));
        TestSupport.waitFor(() -> home.findViewById(R.id.iv_red_point).getVisibility() == View.GONE);
        // Home has started PollingService on the application; running one command of that service
        // makes the point visible again and makes HomeActivity log SDK_UPDATE.
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
        TestSupport.waitFor(() -> home.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("HomeActivity").stream().anyMatch(l -> "SDK_UPDATE".equals(l.msg)));
    }

    @Test
    public void indexPageChoosesThePageOnStartAndOnNewIntent() {
        // "1" selects the me page, an unusable "x" falls back to page 0, and "2" also ends on page
        // 1 of the two.
        assertTab(home("1").get(), 1);
        assertTab(home("x").get(), 0);
        assertEquals(1, ((ViewPager) home("2").get().findViewById(R.id.vp)).getCurrentItem());
        ActivityController<HomeActivity> c = home(null);
        // A ConfigNet2 registered with ActivityUtils under its simple name acts as an open setup
        // screen; a new intent to home that carries index_page finishes it.
        Activity setUpStep = Robolectric.buildActivity(ConfigNet2.class).get();
        ActivityUtils.getInstance().addActivity(ConfigNet2.class.getSimpleName(), setUpStep);
        c.newIntent(new Intent(app, HomeActivity.class).putExtra("index_page", "1"));
        assertTab(c.get(), 1);
        assertTrue(setUpStep.isFinishing());
        // A new intent without index_page keeps the current page rather than resetting to page 0.
        c.newIntent(new Intent(app, HomeActivity.class));
        assertTab(c.get(), 1);
    }

    @Test
    public void locationPromptAndPermissionResults() {
        HomeActivity home = home(null).get();
        // The latest dialog after start is the location prompt, with the app name formatted into
        // its title; its positive button requests permission with
        // LOCATION_PERMISSION_REQUEST_CODE_HOME.
        Dialog prompt = ShadowDialog.getLatestDialog();
        String ask = home.getString(R.string.location_title_content, home.getString(R.string.app_name));
        assertEquals(ask, ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        prompt.findViewById(R.id.h4_dialog_positive).performClick();
        assertEquals(HomeActivity.LOCATION_PERMISSION_REQUEST_CODE_HOME, shadowOf(home).getLastRequestedPermission().requestCode);
        // Cleared so that the next() checks below see only what the permission results start.
        shadowOf(home).clearNextStartedActivities();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denial under either request code opens the location_permission_request dialog; it is
        // dismissed each time, so the next pass sees a newly shown one.
        for (int code : new int[]{HomeActivity.LOCATION_PERMISSION_REQUEST_CODE_HOME, HomeActivity.LOCATION_PERMISSION_REQUEST_CODE}) {
            home.onRequestPermissionsResult(code, fine, denied);
            Dialog settings = ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.location_permission_request_title), ((TextView) settings.findViewById(R.id.h4_dialog_title)).getText().toString());
            assertTrue(settings.isShowing());
            settings.dismiss();
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Dialog last = ShadowDialog.getLatestDialog();
        // A grant under the _HOME code opens no dialog and starts nothing, while a grant under the
        // other code goes on to ChooseMethodActivity.
        home.onRequestPermissionsResult(HomeActivity.LOCATION_PERMISSION_REQUEST_CODE_HOME, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(last, ShadowDialog.getLatestDialog());
        assertNull(next(home));
        home.onRequestPermissionsResult(HomeActivity.LOCATION_PERMISSION_REQUEST_CODE, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ChooseMethodActivity.class.getName(), next(home));
        // With permission granted, a new HomeActivity shows no location prompt, so the latest
        // dialog is still the same object.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
