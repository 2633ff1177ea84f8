/*
 * Tests the scene grid fragment against the signed-in test account. It creates scenes through the
 * same request path the screens use, then hosts the fragment on a bare FragmentActivity. It checks
 * tile count and heights, the dialogs shown when a scene runs, and that the list reloads after the
 * fragment's view is rebuilt. Activities opened through start are recorded in STARTED so the
 * @After hook can destroy them, and start, showScenes and call are public static so other tests
 * can reuse them.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.view.OperationResultDialog;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.text;
import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.tile;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {

    /**
     * Static, so it is shared by every test in the JVM; it holds each controller from start until
     * closeAll clears it.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Starts a screen that joins the event bus; closeAll destroys it, ending the subscription. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist when the
        // caller gets it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(screen);
        return screen.get();
    }

    public static void closeAll() {
        // Walks each screen through the normal teardown order; clearing afterwards stops the next
        // closeAll from destroying the same controllers a second time.
        for (ActivityController<?> screen : STARTED) screen.pause().stop().destroy();
        STARTED.clear();
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so screens from a failed test do not stay subscribed into
        // the next test.
        closeAll();
    }

    /** Hosts a SceneFragment on a plain activity and waits for its first list. */
    public static FragmentActivity showScenes() {
        FragmentActivity host = start(FragmentActivity.class, null);
        // commitNow applies the transaction synchronously, so the fragment's view is in place
        // before findViewById looks for the grid.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SceneFragment()).commitNow();
        GridView grid = host.findViewById(R.id.layout_container);
        // The adapter only appears once the scene list has loaded asynchronously, so this polls
        // until it is set.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        return host;
    }

    /** Calls /scenario/oversea/app/scenario/{path} for the signed-in user, as the screens do. */
    public static void call(String path, String params) {
        // Content.userInfo must already be set, so TestSupport.signIn has to run first, and the
        // server-side userId is always overwritten here.
        JSONObject p = JSON.parseObject(params);
        p.put("userId", Content.userInfo.getId());
        // A one-slot array lets the anonymous callback set a flag that the polling lambda below
        // can read.
        final boolean[] done = new boolean[1];
        RequestUtils.request("/scenario/oversea/app/scenario/" + path, p, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                done[0] = true;
            }

            @Override
            public void onError(MSmartErrorMessage e) {
                // Turns any error reply into an AssertionError carrying the server's message.
                throw new AssertionError(e.getErrorMessage());
            }
        });
        TestSupport.waitFor(() -> done[0]);
    }

    @Test
    public void listsScenesAndRunsOne() {
        TestSupport.signIn();
        // Empty has no devices, while Night below has three, each carrying its own cmd.
        call("create", "{scenarioName:'Empty',deviceList:[]}");
        call("create", "{scenarioName:'Night',deviceList:[{applianceId:'30001',applianceType:'AC',cmd:{run:'0',mode:'2',tempSet:'24',wind:'40'}},"
                + "{applianceId:'30002',applianceType:'AC',cmd:{run:'1',mode:'2',tempSet:'24',wind:'40'}},"
                + "{applianceId:'30003',applianceType:'A1',cmd:{run:'1',mode:'4',tempSet:'55',wind:'80'}}]}");
        FragmentActivity host = showScenes();
        GridView grid = host.findViewById(R.id.layout_container);
        // Four tiles, of which tile 1 is Empty and tile 2 is Night, as the clicks below rely on.
        assertEquals(4, grid.getAdapter().getCount());
        // Tiles 1 and 3 must be 80dp tall in pixels; for example, density 1.5 gives
        // Math.round(120.0) = 120.
        for (int i : new int[]{1, 3}) assertEquals(Math.round(80 * grid.getResources().getDisplayMetrics().density), grid.getChildAt(i).getHeight());
        // Running a scene with no devices shows a message dialog instead of executing anything.
        tile(grid, 1).findViewById(R.id.tv_execute).performClick();
        assertEquals("Device is empty, please add device", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.h4_dialog_message));
        View night = tile(grid, 2);
        assertEquals("Night", text(night, R.id.tv_name));
        night.findViewById(R.id.tv_execute).performClick();
        // The result dialog comes after the asynchronous run, so this polls until the latest
        // dialog is an OperationResultDialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OperationResultDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        // Two of Night's three devices succeed and one fails; the failed row's DeviceModel carries
        // the name checked below.
        assertEquals(2, ((ListView) result.findViewById(R.id.lv_success)).getAdapter().getCount());
        ListView fail = result.findViewById(R.id.lv_fail);
        assertEquals(1, fail.getAdapter().getCount());
        assertEquals("Bedroom AC", ((DeviceModel) fail.getAdapter().getItem(0)).applianceName);
        // A pager rebuilds the view of a fragment it keeps: the list loads again.
        Fragment scenes = host.getSupportFragmentManager().getFragments().get(0);
        // Keeps the old adapter so the wait can tell a fresh load apart from the list already
        // shown.
        ListAdapter before = grid.getAdapter();
        host.getSupportFragmentManager().beginTransaction().detach(scenes).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(scenes).commitNow();
        // Passes only once a different adapter instance is in place and it holds all four tiles
        // again.
        TestSupport.waitFor(() -> grid.getAdapter() != before && grid.getAdapter().getCount() == 4);
    }
}
