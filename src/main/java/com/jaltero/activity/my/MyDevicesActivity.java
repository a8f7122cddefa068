package com.jaltero.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.BaseActivity;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.preferences.BtPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备: the Bluetooth scanners and printers this user has added. The bound one of each kind is
 * the one the scan and print screens use; a tap binds a device, a long press removes it, and the
 * menu adds one through BTDevicesActivity.
 */
public class MyDevicesActivity extends BaseActivity {
    private static final int ADD_DEVICE_REQUEST = 1;
    private static final int MENU_ADD = 1;
    private final List<BtPreferences.DeviceInfo> mData = new ArrayList<>();
    private final DeviceAdapter mAdapter = new DeviceAdapter();
    private TextView mEmptyTv;
    private String mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_devices);
        getSupportActionBar().setTitle("我的设备");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mUser = AuthUserHelper.getAuthUser(this).getId();
        mEmptyTv = findViewById(R.id.emptyTv);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        loadDevices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ADD, 0, "添加").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == MENU_ADD) {
            new AlertDialog.Builder(this)
                    .setTitle("添加设备")
                    .setItems(new String[]{"扫码枪", "打印机"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MyDevicesActivity.this, BTDevicesActivity.class);
                            intent.putExtra(BTDevicesActivity.EXTRA_DEVICE_TYPE,
                                    which == 0 ? BtPreferences.TYPE_BARSCANER : BtPreferences.TYPE_PRINTER);
                            startActivityForResult(intent, ADD_DEVICE_REQUEST);
                        }
                    })
                    .show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_DEVICE_REQUEST && resultCode == RESULT_OK && data != null) {
            BtPreferences.DeviceInfo device = new BtPreferences.DeviceInfo();
            device.deviceName = data.getStringExtra(BTDevicesActivity.EXTRA_DEVICE_NAME);
            device.deviceAddress = data.getStringExtra(BTDevicesActivity.EXTRA_DEVICE_ADDRESS);
            device.type = data.getIntExtra(BTDevicesActivity.EXTRA_DEVICE_TYPE, BtPreferences.TYPE_BARSCANER);
            if (device.type == BtPreferences.TYPE_PRINTER) {
                BtPreferences.savePrinterDevice(this, mUser, device.deviceName, device.deviceAddress);
            } else {
                BtPreferences.saveBarscanDevice(this, mUser, device.deviceName, device.deviceAddress);
            }
            bind(device);
        }
    }

    private void loadDevices() {
        mData.clear();
        List<BtPreferences.DeviceInfo> scanners = BtPreferences.getMyBarscanDevices(this, mUser);
        if (scanners != null) mData.addAll(scanners);
        List<BtPreferences.DeviceInfo> printers = BtPreferences.getMyPrinterDevices(this, mUser);
        if (printers != null) mData.addAll(printers);
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isBound(BtPreferences.DeviceInfo device) {
        String[] bound = device.type == BtPreferences.TYPE_PRINTER
                ? BtPreferences.getBindPrinterDeviceInfo(this, mUser)
                : BtPreferences.getBindBarscanDeviceInfo(this, mUser);
        return bound != null && bound[1].equals(device.deviceAddress);
    }

    private void bind(BtPreferences.DeviceInfo device) {
        if (device.type == BtPreferences.TYPE_PRINTER) {
            BtPreferences.bindPrinterDevice(this, mUser, device.deviceName, device.deviceAddress);
        } else {
            BtPreferences.bindBarscanDevice(this, mUser, device.deviceName, device.deviceAddress);
        }
        setResult(RESULT_OK);
        loadDevices();
    }

    private void delete(BtPreferences.DeviceInfo device) {
        if (isBound(device)) {
            if (device.type == BtPreferences.TYPE_PRINTER) {
                BtPreferences.unbindPrinterDevice(this, mUser);
            } else {
                BtPreferences.unbindBarscanDevice(this, mUser);
            }
        }
        if (device.type == BtPreferences.TYPE_PRINTER) {
            BtPreferences.deleteMyPrinterDevice(this, mUser, device.deviceAddress);
        } else {
            BtPreferences.deleteMyBarscanDevice(this, mUser, device.deviceAddress);
        }
        loadDevices();
    }

    class DeviceHolder extends RecyclerView.ViewHolder {
        private final TextView mNameTv;
        private final TextView mAddressTv;
        private final TextView mTypeTv;
        private final TextView mBoundTv;
        private BtPreferences.DeviceInfo mValue;

        DeviceHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.nameTv);
            mAddressTv = itemView.findViewById(R.id.addressTv);
            mTypeTv = itemView.findViewById(R.id.typeTv);
            mBoundTv = itemView.findViewById(R.id.boundTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bind(mValue);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(MyDevicesActivity.this)
                            .setMessage("确定删除设备 " + mValue.deviceName + "?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete(mValue);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    return true;
                }
            });
        }

        void update(BtPreferences.DeviceInfo device) {
            mValue = device;
            mNameTv.setText(device.deviceName);
            mAddressTv.setText(device.deviceAddress);
            mTypeTv.setText(device.type == BtPreferences.TYPE_PRINTER ? "打印机" : "扫码枪");
            mBoundTv.setVisibility(isBound(device) ? View.VISIBLE : View.GONE);
        }
    }

    class DeviceAdapter extends RecyclerView.Adapter<DeviceHolder> {
        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_device, parent, false));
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
