/*
 * Signs a user in by username and password or by a scanned QR code and opens the main screen on
 * success. Both paths call the auth service, run the request on an IO thread with results on the
 * main thread, and feed the same resultObserver. That observer stores the user, subscribes push
 * channels and replaces this screen with MainActivity. Before a password login, the stored user's
 * push channels are unsubscribed. Request subscriptions go into mRequestDisposables and are
 * cleared in onDestroy.
 */
package com.jaltero.activity;

import com.jaltero.ConstantsKt;
import com.jaltero.procedure.module.ZXingActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.jaltero.MainActivity;
import com.jaltero.api.ApiConstants;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.ReAuthHelper;
import com.jaltero.newcore.R;
import com.jaltero.preferences.AuthPreference;
import com.jaltero.util.AppUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.ProgressDialog;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.username)
    EditText mUsernameEt;
    @BindView(R.id.password)
    EditText mPasswordEt;
    @BindView(R.id.user_clear)
    View mUserClear;
    @BindView(R.id.pwd_clear)
    View mPwdClear;
    @BindView(R.id.login_logo)
    View mLoginLogo;
    @BindView(R.id.input_layout)
    View mInputLayout;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.host_text)
    TextView mHostText;
    @BindView(R.id.select_servers)
    Spinner mSelectServicesSpinner;

    /**
     * Holds every in-flight auth request so onDestroy can cancel them before the activity is gone.
     */
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();

    /**
     * Shared by password and QR login, so a success from either path runs the same storage, push
     * subscription and navigation.
     */
    private ResultObserver<AuthUser> resultObserver = new ResultObserver<AuthUser>() {

        @Override
        protected void onSuccess(AuthUser authUser) {
            // Resets ReAuthHelper's retry counter so a later re-auth starts counting from zero.
            ReAuthHelper.getInstance().reAuthTimes = 0;
            AuthPreference.setAuthUser(LoginActivity.this, authUser);
            // Stores the trimmed text of the username field; for a QR login this is whatever the
            // field currently holds.
            AuthPreference.setUsername(LoginActivity.this, mUsernameEt.getText().toString().trim());
            // 获取通知频道
            List<String> channels = authUser.getChannels();
            // Subscribes each channel the server returned, with MainActivity as the target class;
            // a null or empty list subscribes nothing.
            if (channels != null && channels.size() > 0) {
                for (String channel : channels) {
                    PushService.subscribe(LoginActivity.this, channel, MainActivity.class);
                }
            }
            ProgressDialog.Companion.dismiss();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // CLEAR_TOP drops any activities above an existing MainActivity, and finish removes
            // the login screen so back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onFailed(int code, String message) {
            // The progress dialog is shown before each request, so both outcomes must dismiss it.
            ProgressDialog.Companion.dismiss();
            ToastUtil.show(LoginActivity.this, message);
        }

        @Override
        public void onSubscribe(@NonNull Disposable disposable) {
            // Every subscription is tracked here; onDestroy's clear disposes them so a late
            // response cannot reach a destroyed activity.
            mRequestDisposables.add(disposable);
        }
    };

    @OnClick(R.id.user_clear)
    void onUserClearClick() {
        mUsernameEt.setText("");
    }

    @OnClick(R.id.pwd_clear)
    void onPwdClearClick() {
        mPasswordEt.setText("");
    }

    @OnClick(R.id.submit)
    void onLoginClick() {
        submit();
    }

    @OnClick(R.id.scan)
    void onScanClick() {
        Intent intent = new Intent(LoginActivity.this, ZXingActivity.class);
        // Request code 1 is matched in onActivityResult to start a QR login.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        String username = AuthPreference.getUsername(this);
        // Prefills the last stored username and shows its clear button by hand, because this
        // setText runs before the watcher below is attached and would not toggle it.
        if (username != null) {
            mUsernameEt.setText(username);
            mUserClear.setVisibility(View.VISIBLE);
        }
        mVersion.setText("v" + AppUtil.getVersionName(this));

        mUsernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible exactly when the field has text; the password
                // watcher below does the same for its own button.
                if (mUsernameEt.length() > 0) {
                    mUserClear.setVisibility(View.VISIBLE);
                } else {
                    mUserClear.setVisibility(View.GONE);
                }
            }
        });
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mPasswordEt.length() > 0) {
                    mPwdClear.setVisibility(View.VISIBLE);
                } else {
                    mPwdClear.setVisibility(View.GONE);
                }
            }
        });

        // The server picker is hidden on every start of this screen.
        mSelectServicesSpinner.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregisters this activity from ReAuthHelper's re-auth event each time it resumes.
        ReAuthHelper.getReAuthEvent().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so pending auth callbacks are disposed first.
        mRequestDisposables.clear();
        super.onDestroy();
    }

    /**
     * Selects the spinner entry equal to the current endpoint; if none matches, the selection is
     * left unchanged.
     */
    private void initDebugSpinner() {
        String servers = ApiConstants.getEndPoint(this);
        String[] serversArr = getResources().getStringArray(R.array.testservers);
        for (int i = 0; i < serversArr.length; i++) {
            if (servers.equals(serversArr[i])) {
                mSelectServicesSpinner.setSelection(i);
                break;
            }
        }
        mHostText.setVisibility(View.VISIBLE);
        mSelectServicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String endPoint = (String) parent.getItemAtPosition(position);
                // The custom-server entry asks for an address in a dialog and appends a slash, so
                // typed text T is stored as T followed by '/'; cancelling keeps the old endpoint.
                if (endPoint.equals("自定义服务器")) {
                    final EditText et = new EditText(LoginActivity.this);
                    et.setText("http://");
                    et.setSelection(et.getText().length());
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("自定义服务器地址")
                            .setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String endPoint = et.getText().toString() + "/";
                                    ApiConstants.setEndPoint(LoginActivity.this, endPoint);
                                    mHostText.setText("服务器：" + endPoint);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    // Any other entry is stored as the endpoint unchanged and shown in the host
                    // label.
                    ApiConstants.setEndPoint(LoginActivity.this, endPoint);
                    mHostText.setText("服务器：" + endPoint);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Username is trimmed but password is not, so spaces in the password are sent as typed; an
     * empty username is reported before the password is checked, and the dialog and request start
     * only when both are present.
     */
    public void submit() {
        String username = mUsernameEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString();
        if (username.isEmpty()) {
            ToastUtil.show(this, getString(R.string.username_toast));
        } else if (password.isEmpty()) {
            ToastUtil.show(this, getString(R.string.password_toast));
        } else {
            ProgressDialog.Companion.show(this);
            login(username, password);
        }
    }

    private void login(String username, String password) {
        // 解除用户对消息通道的绑定
        AuthUser authUser = AuthUserHelper.getAuthUser(this);
        List<String> channels = authUser.getChannels();
        if (channels != null && channels.size() > 0) {
            for (String channel : channels) {
                PushService.unsubscribe(this, channel);
                // Saves the current installation in the background after each unsubscribe.
                AVInstallation.getCurrentInstallation().saveInBackground();
            }
        }
        // io_main runs the request off the main thread and delivers results on it, which the
        // observer needs in order to touch views.
        ApiManager.INSTANCE.getAuthService(this)
                .auth(username, password, ConstantsKt.ACCOUNT_TYPE_ANDROID)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(resultObserver);
    }

    private void qrcodeLogin(String content) {
        ApiManager.INSTANCE.getAuthService(this)
                .qrcodeAuth(content, ConstantsKt.ACCOUNT_TYPE_ANDROID)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(resultObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request returning RESULT_OK reads the content extra; a cancelled scan does
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("content");
            ProgressDialog.Companion.show(this);
            qrcodeLogin(content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing, so the login screen stays
        // underneath and returning to the app resumes it; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
