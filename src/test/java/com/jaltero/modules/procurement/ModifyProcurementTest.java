/*
 * Drives the procurement edit screen end to end under Robolectric. Each test builds the order from
 * the detail fixture and opens the edit screen with it, then works the screen through clicks,
 * dialogs and menu items. The test then checks the displayed totals or the form body posted to the
 * modify endpoint. Fixtures come from this class's own resource folder, and server answers are set
 * before the screen opens, because it may send its request right away.
 */
package com.jaltero.modules.procurement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltero.modules.procurement.entities.ProcurementDetailEntity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The procurement detail's edit changes the order's deadline and quantities and sends the
 * whole order back.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyProcurementTest extends ProcurementTestSupport {

    /**
     * The detail's edit hands the loaded order on as it is; the order here is the stand-in's detail
     * answer read as the detail screen's Gson reads it.
     */
    private ModifyProcurementActivity openEdit() throws Exception {
        logInSampleUser();
        JsonObject answer = new JsonParser().parse(data2("detail.json")).getAsJsonObject();
        ProcurementDetailEntity detail = new Gson().fromJson(answer.get("data"), ProcurementDetailEntity.class);
        // The screen gets the parsed entity through the companion's newIntent, the same route the
        // detail screen's edit uses.
        return start(ModifyProcurementActivity.class,
                ModifyProcurementActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), detail));
    }

    /**
     * The \A delimiter matches only at the start of input, so a single Scanner.next returns the
     * whole resource as one string.
     */
    static String data2(String name) {
        return new java.util.Scanner(ModifyProcurementTest.class.getResourceAsStream("/data/procurement2/" + name),
                "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void editSendsTheNewDeadlineAndTheOrderLines() throws Exception {
        // The commit is answered with ret true, so the screen can finish and report RESULT_OK.
        server.setBody("POST /api/procurement/modifyProcurementOrder", "{\"ret\":true}");
        ModifyProcurementActivity screen = openEdit();
        assertEquals("PO-001", ((TextView) screen.findViewById(R.id.number_text)).getText().toString());
        screen.findViewById(R.id.item_dead_line).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 is January and the posted deadline must
        // read 2027-01-15.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's date callback reach the screen before the
        // commit reads the deadline.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(screen).clickMenuItem(R.id.commit);
        waitFor(screen::isFinishing);
        // The body is form-encoded, so it is URL-decoded before the JSON order lines inside one of
        // its fields are matched as plain text.
        String body = URLDecoder.decode(server.last("POST /api/procurement/modifyProcurementOrder").body, "UTF-8");
        // The unchanged order id, customer id, line id and quantity must travel with the new
        // deadline, because the whole order is sent back and not only the changed field.
        assertTrue(body, body.contains("procurementOrderId=501") && body.contains("deadLine=2027-01-15")
                && body.contains("customerId=7") && body.contains("\"id\":9001") && body.contains("\"quantity\":40"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void editOfAnOrderWhoseLinesHaveNoAttributesOpens() throws Exception {
        logInSampleUser();
        JsonObject answer = new JsonParser().parse(data2("detail.json")).getAsJsonObject();
        ProcurementDetailEntity detail = new Gson().fromJson(answer.get("data"), ProcurementDetailEntity.class);
        // The system hands the order to the edit screen through a Parcel, as it does on a device.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        ModifyProcurementActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), detail).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The screen is started from the unparceled copy, so the test fails if the entity does not
        // survive writeToParcel and createFromParcel and the screen cannot show the number.
        ModifyProcurementActivity screen = start(ModifyProcurementActivity.class, android.content.Intent.CREATOR.createFromParcel(parcel));
        assertEquals("PO-001", ((TextView) screen.findViewById(R.id.number_text)).getText().toString());
    }

    @Test
    public void deletedLineLeavesThePayableTotal() throws Exception {
        ModifyProcurementActivity screen = openEdit();
        android.view.ViewGroup lines = screen.findViewById(R.id.products_container);
        // Copying the first line doubles the payable total from ￥100.00 to ￥200.00. Deleting the
        // copy at index 1 leaves one line and ￥100.00 again.
        lines.getChildAt(0).findViewById(R.id.copy_btn).performClick();
        assertEquals("￥200.00", ((TextView) screen.findViewById(R.id.should_pay)).getText().toString());
        lines.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        assertEquals(1, lines.getChildCount());
        assertEquals("￥100.00", ((TextView) screen.findViewById(R.id.should_pay)).getText().toString());
    }

    @Test
    public void specialPriceBegunWithAPointCountsAsNothingYet() throws Exception {
        ModifyProcurementActivity screen = openEdit();
        ((android.widget.CompoundButton) screen.findViewById(R.id.special_price_switch)).setChecked(true);
        ((TextView) screen.findViewById(R.id.special_price_edit)).setText(".");
        // A lone point is not yet a number and must count as 0.00, not fail the parse. Appending 5
        // makes ".5", which is read as 0.50.
        assertEquals("￥0.00", ((TextView) screen.findViewById(R.id.should_pay)).getText().toString());
        ((TextView) screen.findViewById(R.id.special_price_edit)).append("5");
        assertEquals("￥0.50", ((TextView) screen.findViewById(R.id.should_pay)).getText().toString());
    }

    @Test
    public void refusedEditKeepsTheScreenAndShowsWhy() throws Exception {
        // The HTTP status is 200 but ret is false, so the refusal comes from the application, and
        // the screen must show errorMsg and stay open.
        server.setResponse("POST /api/procurement/modifyProcurementOrder", 200,
                "{\"ret\":false,\"errorCode\":500,\"errorMsg\":\"采购单已审核，不能修改\"}");
        ModifyProcurementActivity screen = openEdit();
        // An extra charge added and left empty is refused before anything is sent.
        screen.findViewById(R.id.add_extra_price).performClick();
        shadowOf(screen).clickMenuItem(R.id.commit);
        assertEquals("请输入完整额外收费项信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No recorded request proves the empty-charge check runs before anything is posted.
        assertTrue(server.last("POST /api/procurement/modifyProcurementOrder") == null);
        // Removing the empty charge lets the second commit reach the server, where the refusal is
        // returned.
        screen.findViewById(R.id.extra_price_delete_btn).performClick();
        shadowOf(screen).clickMenuItem(R.id.commit);
        waitFor(() -> "采购单已审核，不能修改".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }
}
