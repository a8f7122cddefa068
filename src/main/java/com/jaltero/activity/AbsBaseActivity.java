/*
 * Provides a shared base for app screens. On creation it builds a dim-screen wake lock, asks for
 * storage and camera permissions on Android 6.0 and later, and creates a PDA scanner helper whose
 * results reach onDecodeResult. The wake lock is held only between onResume and onPause. The
 * scanner helper is resumed and paused alongside it only when a subclass returns true from
 * enableScan. Permission and activity results that carry the helper's own request code trigger
 * initCillico. It also offers a reusable loading dialog, a one-second guard against repeated menu
 * taps, and an RxJava disposable container that onDestroy clears.
 */
package com.jaltero.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jaltero.ncbase.PDAHelper.CillicoHelper;
import com.jaltero.push.CustomReceiver;
import com.jaltero.util.AppUtil;
import com.jaltero.util.LogUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.procedure.module.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

import org.jetbrains.annotations.NotNull;

public abstract class AbsBaseActivity extends AppCompatActivity {
    public static final int CHECK_WRITE_EXTERNAL = 104;
    public static final int CHECK_WRITE_SETTINGS = 105;
    /**
     * Subclasses add their request subscriptions here; clear() in onDestroy disposes them and
     * leaves the container usable.
     */
    protected CompositeDisposable mRequestDisposables = new CompositeDisposable();
    protected Activity mSelfActivity;
    protected Handler mHandler = new Handler();
    /**
     * Menu-tap gate: it is set false when an item is handled and set back to true by
     * doOptionItemSelect one second later.
     */
    private boolean mEnableOptionItem = true;
    private PowerManager.WakeLock mWakeLock;

    private CillicoHelper mPDAHelper;

    private void checkPermission() {

        // Runtime permissions exist only from API 23. Below that they are granted at install, so
        // the cache directory is prepared straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Storage and camera are requested together under CHECK_WRITE_EXTERNAL, and camera
                // is requested again on its own if it is still missing. Both results come back to
                // onRequestPermissionsResult under the same code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CHECK_WRITE_EXTERNAL);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CHECK_WRITE_EXTERNAL);
            }
        } else {
            AppUtil.getCacheDir();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while it is held. It is
        // created here but acquired only in onResume.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "newcoreapp:WakeAlways");
        mSelfActivity = this;
        checkPermission();
        // onActivityResult and onRequestPermissionsResult read this helper's request code, so it
        // must exist before any result arrives.
        mPDAHelper = new CillicoHelper(this, pdaResultListener);
    }

    @Override
    protected void onDestroy() {
        mRequestDisposables.clear();
        super.onDestroy();
    }

    @SuppressLint("WakelockTimeout")
    @Override
    protected void onResume() {
        super.onResume();
        // Acquired without a timeout. The matching release in onPause keeps the count balanced, so
        // any override must call through to both.
        mWakeLock.acquire();
        CustomReceiver.stopAlertSound();
        if(enableScan()){
            mPDAHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();
        if(enableScan()){
            mPDAHelper.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_WRITE_EXTERNAL) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only grantResults[0] is read. For the combined request, storage alone decides;
                // for the camera-only request, a camera grant also prepares the cache directory.
                AppUtil.getCacheDir();
            }

            // Returns early so a storage result is never tested against the helper's request code.
            return;
        }
        if(requestCode == mPDAHelper.getCheckWriteSettingsPermission()) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPDAHelper.initCillico();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-initialises the helper whenever this request code returns, regardless of resultCode
        // or data.
        if(requestCode == mPDAHelper.getCheckWriteSettingsPermission()) {
            mPDAHelper.initCillico();
        }
    }

    LoadingDialog mLoadingDlg;

    protected void showProgressDialog() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(this);
        }
        mLoadingDlg.show();
    }

    protected void hideProgressDialog() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            // Nulled so the next showProgressDialog builds a fresh dialog.
            mLoadingDlg = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the first tap in each one-second window reaches doOptionItemSelect; super is called
        // for every tap regardless.
        if (mEnableOptionItem) {
            mEnableOptionItem = false;
            doOptionItemSelect(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Overrides must call super, otherwise mEnableOptionItem stays false and every later menu tap
     * is ignored.
     */
    protected void doOptionItemSelect(MenuItem item) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEnableOptionItem = true;
            }
        }, 1000);
    }


    protected void onDecodeResult(String result) {
        // An empty result shows a toast but still falls through to the log line.
        if (result.isEmpty()) {
            ToastUtil.show(this, " 扫描失败，二维码或无效，请重试");
        }
        LogUtil.info("ActivityScan", "Code result: " + result);
    }

    protected boolean enableScan() {
        // Defaults to false, so the PDA helper is neither resumed nor paused unless a subclass
        // opts in. The helper is still created in onCreate.
        return false;
    }

    private CillicoHelper.OnScanResultListener pdaResultListener = new CillicoHelper.OnScanResultListener() {
        @Override
        public void onScanResult(@NotNull String result) {
            onDecodeResult(result);
        }
    };

}
