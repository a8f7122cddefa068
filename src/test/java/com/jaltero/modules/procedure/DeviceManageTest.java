/*
 * Robolectric tests of the machine list and the form for adding a machine. Setup logs in and stubs
 * the machine list, the procedures that can be chosen and a successful save. The first test opens
 * the list from the 设备 tile, checks the text of both rows, adds a machine with two procedures and
 * checks the exact form posted and the RESULT_OK result. The second checks that saving without a
 * name shows a warning and sends nothing. openNewDevice opens the form from a list and waits until
 * the procedures have been requested.
 */
package com.jaltero.modules.procedure;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltero.MainActivity;
import com.jaltero.newcore.R;
import com.jaltero.procedure.ProcedureTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The 设备 tile lists the machines; a new one is added with its procedures.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest extends ProcedureTestSupport {

    @Before
    public void serveMachines() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/wip/machines", read("devices.json"));
        server.setBody("GET /api/wip/machines/procedures", read("device-procedures.json"));
        server.setBody("POST /api/machines", "{\"ret\":true}");
    }

    /**
     * Waits for the procedures request because the form's procedure dialog lists what that reply
     * holds.
     */
    private DeviceEditActivity openNewDevice(DeviceListActivity list) throws Exception {
        list.findViewById(R.id.tvAddDevice).performClick();
        Intent intent = nextStarted(list);
        DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
        waitFor(() -> server.last("GET /api/wip/machines/procedures") != null);
        return edit;
    }

    @Test
    public void tileListsMachinesAndAddsOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tile(main, "设备") != null);
        tile(main, "设备").performClick();
        Intent listIntent = nextStarted(main);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The fixture is expected to give two machines.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("冲床一号", text(rows.getChildAt(0), R.id.name_text));
        // A machine's procedures are shown joined by 、.
        assertEquals("装配、喷涂", text(rows.getChildAt(0), R.id.procedure_text));
        // The status line joins two states with " · ".
        assertEquals("生产 · 模块在线", text(rows.getChildAt(0), R.id.status_text));
        assertEquals("故障 · 待审核", text(rows.getChildAt(1), R.id.status_text));

        DeviceEditActivity edit = openNewDevice(list);
        ((EditText) edit.findViewById(R.id.etName)).setText("激光切割机");
        // The procedures to choose from are those the server lists.
        waitFor(() -> {
            // Each try opens the procedure dialog and keeps it only once it lists all three
            // procedures. Otherwise it dismisses the dialog so the next try does not stack another
            // one.
            edit.findViewById(R.id.tvProcedures).performClick();
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            if (shown.getListView().getCount() == 3) return true;
            shown.dismiss();
            return false;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        // Ticks the first and third choices; both stay picked, so the dialog allows several picks.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the form's label shows the picked names after 工序：.
        waitFor(() -> text(edit.findViewById(android.R.id.content), R.id.tvProcedures).equals("工序：装配、包装"));
        edit.findViewById(R.id.btSave).performClick();

        waitFor(edit::isFinishing);
        String form = URLDecoder.decode(server.last("POST /api/machines").body, "UTF-8");
        // The exact form: the typed name, machine_state 0 and the picked procedures' ids, 7 and 9,
        // joined by a comma.
        assertEquals("name=激光切割机&machine_state=0&procedures=7,9", form);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
    }

    @Test
    public void aMachineNeedsAName() throws Exception {
        // Builds the list without an intent, since this test only needs the add button.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        DeviceEditActivity edit = openNewDevice(list);
        edit.findViewById(R.id.btSave).performClick();
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
        // No save request is recorded, so last() returns null.
        assertNull(server.last("POST /api/machines"));
        assertTrue(!edit.isFinishing());
    }
}
