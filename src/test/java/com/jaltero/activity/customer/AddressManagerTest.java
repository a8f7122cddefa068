/*
 * Exercises the customer address picker against canned address lists. Choosing an entry and
 * confirming returns its id and joined address. Deleting one sends its id and reloads the list.
 * Editing one sends the new street text. Each test starts from the same setup: it logs in, serves
 * two addresses, opens the screen with address 8 preselected for customer 5, and waits for both
 * rows.
 */
package com.jaltero.activity.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltero.ErpTestSupport;
import com.jaltero.newcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The customer's addresses, as the order form opens them with its customer and current
 * address.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest extends ErpTestSupport {
    /**
     * The screen and its list, built fresh by open() before each test.
     */
    private AddressManagerActivity activity;
    private RecyclerView list;

    /**
     * Depth-first search that returns the first RecyclerView at or under a view, or null when
     * there is none, so the test need not know how deep the list sits in the ncListView layout.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Before
    public void open() throws Exception {
        logInSampleUser();
        // The first address has only a city and the second only a province, so the returned full
        // address shows which place name the screen puts before the street.
        server.setBody("GET /api/enterprises/address", "{\"ret\":true,\"data\":["
                + "{\"id\":8,\"contacts\":\"王工\",\"phone\":\"139\",\"city\":{\"id\":1,\"name\":\"苏州市\"},\"address\":\"工业园1号\"},"
                + "{\"id\":9,\"contacts\":\"李工\",\"phone\":\"138\",\"province\":{\"id\":2,\"name\":\"浙江省\"},\"address\":\"西湖路2号\"}]}");
        activity = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra("addressId", 8L).putExtra("customerId", 5L)).setup().get();
        list = findRecycler(activity.findViewById(R.id.ncListView));
        // Rows are bound after the request returns, so the tests wait until both are laid out.
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void returnsTheChosenAddress() throws Exception {
        // The row whose id matches the addressId extra, 8, starts checked.
        assertTrue(((android.widget.CompoundButton) list.getChildAt(0).findViewById(R.id.rbItem)).isChecked());
        // Tapping the second row moves the check to it; the confirm menu item then sets the
        // result.
        list.getChildAt(1).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.confirm));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(9L, result.getLongExtra("addressId", 0));
        // fullAddress is the second entry's province name followed by its street text.
        assertEquals("浙江省西湖路2号", result.getStringExtra("fullAddress"));
    }

    @Test
    public void deletesAnAddressAndReloads() throws Exception {
        server.setBody("DELETE /api/enterprises/address", "{\"ret\":true}");
        // Request count before the delete. A reload is a GET sent after the DELETE, so more than
        // loads + 1 requests with a GET last means the list was fetched again.
        int loads = server.requests().size();
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete goes out only after the confirmation dialog's positive button, and
        // asynchronously.
        waitFor(() -> server.last("DELETE /api/enterprises/address") != null);
        // The id travels as an address_id query parameter.
        assertEquals("address_id=9", server.last("DELETE /api/enterprises/address").query);
        waitFor(() -> server.requests().size() > loads + 1 && server.requests().get(server.requests().size() - 1).method.equals("GET"));
    }

    @Test
    public void editingAnAddressSendsTheNewAddressText() throws Exception {
        server.setBody("PUT /api/enterprises/address", "{\"ret\":true}");
        list.getChildAt(0).findViewById(R.id.btnEdit).performClick();
        // The edit button starts NewAddressActivity. Its intent is replayed here to build that
        // screen with the row's data.
        NewAddressActivity edit = Robolectric.buildActivity(NewAddressActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) edit.findViewById(R.id.mobileEdit)).setText("139");
        ((android.widget.EditText) edit.findViewById(R.id.addressEdit)).setText("工业园3号");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.confirm));
        waitFor(() -> server.last("PUT /api/enterprises/address") != null);
        // The PUT body is URL-encoded form data, so it is decoded before matching the Chinese
        // text.
        String form = java.net.URLDecoder.decode(server.last("PUT /api/enterprises/address").body, "UTF-8");
        // The ampersands on both sides make the match hit the address field as a whole value
        // rather than text inside another field.
        assertTrue(form, form.contains("&address=工业园3号&"));
    }
}
