package com.jaltero.activity.my;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.BaseActivity;
import com.jaltero.newcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a Bluetooth device: the paired ones first, then those found nearby. The choice goes back
 * to the caller as EXTRA_DEVICE_NAME / EXTRA_DEVICE_ADDRESS, with the EXTRA_DEVICE_TYPE it was
 * opened for (BtPreferences.TYPE_BARSCANER or TYPE_PRINTER).
 */
public class BTDevicesActivity extends BaseActivity {
    public static final String EXTRA_DEVICE_NAME = "device_name";
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_TYPE = "device_type";
    private static final int OPEN_BLUETOOTH_REQUEST = 1;

    private final List<BluetoothDevice> mData = new ArrayList<>();
    private final DeviceAdapter mAdapter = new DeviceAdapter();
    private BluetoothAdapter mBluetoothAdapter;
    private TextView mEmptyTv;

    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_devices);
        getSupportActionBar().setTitle("选择蓝牙设备");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEmptyTv = findViewById(R.id.emptyTv);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
        } else if (!mBluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), OPEN_BLUETOOTH_REQUEST);
        } else {
            loadDevices();
        }
    }

    @Override
    protected void onDestroy() {
        if (mBluetoothAdapter != null) mBluetoothAdapter.cancelDiscovery();
        unregisterReceiver(mFoundReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_BLUETOOTH_REQUEST) {
            // Without Bluetooth there is nothing to pick from.
            if (mBluetoothAdapter.isEnabled()) loadDevices();
            else finish();
        }
    }

    private void loadDevices() {
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            addDevice(device);
        }
        mBluetoothAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        if (device == null) return;
        for (BluetoothDevice known : mData) {
            if (known.getAddress().equals(device.getAddress())) return;
        }
        mData.add(device);
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(View.GONE);
    }

    private void select(BluetoothDevice device) {
        mBluetoothAdapter.cancelDiscovery();
        Intent data = new Intent();
        data.putExtra(EXTRA_DEVICE_NAME, device.getName());
        data.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        data.putExtra(EXTRA_DEVICE_TYPE, getIntent().getIntExtra(EXTRA_DEVICE_TYPE, 0));
        setResult(RESULT_OK, data);
        finish();
    }

    class DeviceHolder extends RecyclerView.ViewHolder {
        private final TextView mNameTv;
        private final TextView mAddressTv;
        private BluetoothDevice mValue;

        DeviceHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.nameTv);
            mAddressTv = itemView.findViewById(R.id.addressTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(mValue);
                }
            });
        }

        void update(BluetoothDevice device) {
            mValue = device;
            mNameTv.setText(device.getName() == null ? "未知设备" : device.getName());
            mAddressTv.setText(device.getAddress());
        }
    }

    class DeviceAdapter extends RecyclerView.Adapter<DeviceHolder> {
        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bt_device, parent, false));
        }

        @Override
        public void onBindViewHolder(DeviceHolder holder, int position) {
            holder.update(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
