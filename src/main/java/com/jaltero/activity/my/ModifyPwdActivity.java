package com.jaltero.activity.my;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltero.BaseActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.RxSchedulers;
import com.jaltero.ncbase.network.ResponseObserver;
import com.jaltero.newcore.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 修改密码: the current password and the new one twice; the server checks the current one.
 */
public class ModifyPwdActivity extends BaseActivity {
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();
    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        getSupportActionBar().setTitle("修改密码");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mOldPwd = findViewById(R.id.oldPwd);
        mNewPwd = findViewById(R.id.newPwd);
        mConfirmPwd = findViewById(R.id.confirmPwd);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mRequestDisposables.clear();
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

    private void submit() {
        String oldPwd = mOldPwd.getText().toString();
        String newPwd = mNewPwd.getText().toString();
        String confirmPwd = mConfirmPwd.getText().toString();
        if (oldPwd.isEmpty() || newPwd.isEmpty()) {
            Toast.makeText(this, "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiManager.INSTANCE.getApiService(this).modifyPwd(oldPwd, newPwd)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        Toast.makeText(ModifyPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        Toast.makeText(ModifyPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }
}
