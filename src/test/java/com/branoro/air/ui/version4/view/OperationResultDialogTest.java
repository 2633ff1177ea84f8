/*
 * Builds an OperationResultDialog on a fresh activity and feeds it DeviceModel results parsed from
 * compact space-separated strings. It then reads what each success or failure row shows. The tests
 * pin down which error codes count as success, which rows are dropped, and how the mode and
 * temperature columns depend on appliance type, mode and run.
 */
package com.branoro.air.ui.version4.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.version4.beans.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.text;
import static com.branoro.air.ui.version4.activity.scene.SetSceneActivityTest.tile;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OperationResultDialogTest {

    /** Each result: "applianceId type errorCode run mode tempSet wind". */
    private static OperationResultDialog show(String... results) {
        // Each entry starts with a comma and the substring below drops the first one, so at least
        // one result must be passed.
        String json = "";
        for (String r : results) {
            // The seven space-separated parts fill the seven %s in order; for example, "30001 AC 0
            // 1 5 24 80" gives errorCode 0, run 1, mode 5, tempSet 24 and wind 80.
            json += String.format(",{applianceId:'%s',applianceType:'%s',errorCode:'%s',cmd:{run:'%s',mode:'%s',tempSet:'%s',wind:'%s'}}", (Object[]) r.split(" "));
        }
        OperationResultDialog dialog = new OperationResultDialog.Builder(Robolectric.buildActivity(FragmentActivity.class).setup().get()).create();
        dialog.setDeviceModelList(JSON.parseArray("[" + json.substring(1) + "]", DeviceModel.class));
        return dialog;
    }

    private static String row(ListView list, int position) {
        View row = tile(list, position);
        String shown = "";
        for (int id : new int[]{R.id.tv_name, R.id.tv_action, R.id.tv_mode, R.id.tv_temp, R.id.tv_status}) {
            // A hidden column shows as "-", so each row reads as five comma-terminated cells.
            shown += row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) + "," : "-,";
        }
        return shown;
    }

    /** Whether the success and failure sections show. */
    private static String titles(OperationResultDialog dialog) {
        // Gives the raw visibility ints, where View.VISIBLE is 0 and View.GONE is 8, so "0 8"
        // means only the success section shows.
        return dialog.findViewById(R.id.tv_success_title).getVisibility() + " " + dialog.findViewById(R.id.tv_fail_title).getVisibility();
    }

    @Test
    public void zeroAnd5050SucceedOtherCodesFailAndRowsFollowTypeModeAndRun() {
        TestSupport.signIn();
        // Four results give only three rows: 39999 has code 0 but no row, and codes 0 and 5050
        // succeed while 1306 fails.
        OperationResultDialog dialog = show("30001 AC 0 1 5 24 80", "30003 A1 5050 1 2 45 40", "30002 AC 1306 0 2 24 40", "39999 AC 0 1 2 24 40");
        ListView ok = dialog.findViewById(R.id.lv_success), fail = dialog.findViewById(R.id.lv_fail);
        assertEquals(2, ok.getAdapter().getCount());
        assertEquals(1, fail.getAdapter().getCount());
        // An AC in mode 5 shows Fan, and its temperature column shows wind 80 as High instead of
        // 24.
        assertEquals("Living room AC,Turn on,Fan,High,Succeeded,", row(ok, 0));
        // The A1 type's tempSet of 45 is shown as a humidity percentage.
        assertEquals("Basement dehumidifier,Turn on,Continuous,45%,Succeeded,", row(ok, 1));
        // With run 0 the row shows Turn off and hides both the mode and temperature columns.
        assertEquals("Bedroom AC,Turn off,-,-,Failed,", row(fail, 0));

        assertEquals("0 8", titles(show("30001 AC 0 0 2 24 40")));
        assertEquals("8 0", titles(show("30002 AC 1306 0 2 24 40")));
    }
}
