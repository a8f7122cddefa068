/*
 * Tests binding a Bluetooth barcode scanner. With the adapter enabled and one named, paired device
 * set on the shadow, the picker for the scanner type lists it, and a tap returns it as the result.
 * The devices screen's add menu then opens that picker for the scanner type. Feeding it that
 * result stores the device's name and address for the logged-in user and shows one bound device.
 */
package com.jaltero.activity.my;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.ErpTestSupport;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.preferences.BtPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesActivityTest extends ErpTestSupport {

    @Test
    public void pickedScannerIsAddedAndBound() throws Exception {
        logInSampleUser();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on in the shadow before any screen reads the adapter.
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = adapter.getRemoteDevice("00:11:22:33:44:55");
        Shadows.shadowOf(scanner).setName("Scanner-1");
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));

        // The picker opened for a scanner lists the paired device; a tap hands it back.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), BTDevicesActivity.class)
                .putExtra(BTDevicesActivity.EXTRA_DEVICE_TYPE, BtPreferences.TYPE_BARSCANER);
        BTDevicesActivity picker = Robolectric.buildActivity(BTDevicesActivity.class, pick).setup().get();
        RecyclerView found = picker.findViewById(R.id.recyclerView);
        // Without a window the list has no size, so it is measured and laid out to a phone-sized
        // box before its first row exists.
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 1080, 1920);
        found.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        Intent picked = Shadows.shadowOf(picker).getResultIntent();

        // 我的设备 -> 添加 -> 扫码枪 opens the picker; its answer comes back to the list.
        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        // Menu item 1 opens the device-type chooser; its entry at position 0 is the scanner type,
        // as the extra checked below confirms.
        Shadows.shadowOf(devices).clickMenuItem(1);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        // The for-result start is read so the answer can be delivered back through the same
        // request.
        Intent opened = Shadows.shadowOf(devices).getNextStartedActivityForResult().intent;
        assertEquals(BtPreferences.TYPE_BARSCANER, opened.getIntExtra(BTDevicesActivity.EXTRA_DEVICE_TYPE, 0));
        Shadows.shadowOf(devices).receiveResult(opened, Activity.RESULT_OK, picked);
        // The binding is stored per user, so the lookup uses the logged-in user's id.
        String user = AuthUserHelper.getAuthUser(devices).getId();
        // Stored as device name, then hardware address.
        assertArrayEquals(new String[]{"Scanner-1", "00:11:22:33:44:55"}, BtPreferences.getBindBarscanDeviceInfo(devices, user));
        assertEquals(1, ((RecyclerView) devices.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
