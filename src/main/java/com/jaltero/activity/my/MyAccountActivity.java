/*
 * Shows the signed-in staff member's name, company and the app version, and routes taps to the
 * record screens, password change, upgrade check, Bluetooth device selection and logout. The
 * Bluetooth path asks to turn the adapter on first, then opens MyDevicesActivity once it is
 * enabled. Logout unsubscribes each push channel, sends a quit request, clears the stored login
 * and returns to LoginActivity.
 */
package com.jaltero.activity.my;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.velberio.io.DeviceConnector;
import com.jaltero.NewCoreApp;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.activity.LoginActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.tencent.bugly.beta.Beta;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 我的帐号
 */
public class MyAccountActivity extends BaseViewActivity {
    /**
     * These request codes tell the enable-Bluetooth prompt apart from the device picker in
     * onActivityResult.
     */
    private final static int OPEN_BLUETOOTH_REQUEST = 1;
    private final static int SELECT_BLUETOOTH_REQUEST = 2;
    @BindView(R.id.name_txt)
    TextView mNameTxt;
    @BindView(R.id.company_txt)
    TextView mCompanyTxt;
    @BindView(R.id.version)
    TextView mVersionText;
    @BindView(R.id.mybt_text)
    TextView mBtText;


    @OnClick(R.id.update_record)
    void onUpdateRecordClick() {
        startActivity(new Intent(this, MyUpdateRecordActivity.class));
    }

    @OnClick(R.id.month_record)
    void onMonthRecordClick() {
        startActivity(new Intent(this, MyMonthRecordActivity.class));
    }

    @OnClick(R.id.bind_bt)
    void onBindBtnClick() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without Bluetooth hardware there is no default adapter, so the tap does nothing.
        if (adapter == null) {
            return;
        }
        // With Bluetooth off, the user is asked first; the system enable request then reports back
        // under OPEN_BLUETOOTH_REQUEST.
        if (!adapter.isEnabled()) {
            new AlertDialog.Builder(this).setMessage(R.string.open_bt_message).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //打开蓝牙
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, OPEN_BLUETOOTH_REQUEST);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            Intent intent = new Intent(this, MyDevicesActivity.class);
            startActivityForResult(intent, SELECT_BLUETOOTH_REQUEST);
        }
    }

    @OnClick(R.id.modify_pwd)
    void onModifyPwdClick() {
        startActivity(new Intent(this, ModifyPwdActivity.class));
    }

    @OnClick(R.id.logout)
    void onLogoutClick() {
        quit();
    }

    @OnClick(R.id.check_update)
    void onCheckUpdateClick() {
        Beta.checkUpgrade();
    }

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.view_my_account, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AuthUser authUser = AuthUserHelper.getAuthUser(this);
        mNameTxt.setText(authUser.getStaffName());
        mCompanyTxt.setText(authUser.getCompanyName());
        // For a version name such as 2.3, the label ends in v2.3.
        mVersionText.setText("版本号：" + "v" + AppUtil.getVersionName(this));
    }

    @Override
    protected void onDestroy() {
        // Stops the device connector before the base class tears the screen down.
        DeviceConnector.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_BLUETOOTH_REQUEST) {
            // Checks the adapter state rather than resultCode, and opens the picker only if
            // Bluetooth is now on. SELECT_BLUETOOTH_REQUEST results get no handling here.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent intent = new Intent(this, MyDevicesActivity.class);
                startActivityForResult(intent, SELECT_BLUETOOTH_REQUEST);
            }
        }
    }


    private void quit() {
        List<String> channels = AuthUserHelper.getAuthUser(this).getChannels();
        // For each channel, it unsubscribes the channel and then saves the current installation in
        // the background, so the save runs once per channel.
        if (channels != null && channels.size() > 0) {
            for (String channel : channels) {
                PushService.unsubscribe(this, channel);
                AVInstallation.getCurrentInstallation().saveInBackground();
            }
        }

        // The callbacks are empty and the Disposable is not kept, so the local logout below goes
        // ahead without waiting for the server's reply.
        ApiManager.INSTANCE.getApiService(this).quit().compose(RxSchedulers.INSTANCE.io_main()).subscribe(new ResultObserver() {

            @Override
            protected void onSuccess(Object data) {
            }

            @Override
            protected void onFailed(int error_code, String error_message) {
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }
        });
        // Resets an app-wide flag and clears the stored login before the login screen opens.
        NewCoreApp.isHoxon = false;
        AuthUserHelper.logout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity in the task; finish also
        // closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
