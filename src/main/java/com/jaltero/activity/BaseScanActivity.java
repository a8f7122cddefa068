/*
 * Builds a scan screen on a camera capture activity that accepts codes from four sources: the
 * camera, a key-event scan gun, a bound Bluetooth scanner and the PDA helper, each of which ends
 * in onDecodeResult. getContentView inflates the shared layout and wires the open and close camera
 * buttons and the scan gun listeners. When a Bluetooth scanner is stored for the signed-in user
 * and the adapter is on, it also binds the Bluetooth service and connects to the scanner. onResume
 * turns the camera on only when no scan gun is detected and Bluetooth is off or not connected.
 * mCameraMode records that choice so onPause stops the camera only if it was started, and mBtBound
 * lets onDestroy skip stopping the service after the back dialog has done so.
 */
package com.jaltero.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberio.io.ATConnectThread;
import com.velberio.io.IBlueServiceIsRuning;
import com.velberio.io.IConnection;
import com.velberio.io.OnDataReceive;
import com.bimsdk.bluetooth.BluetoothConnect;
import com.google.zxing.client.android.CaptureActivity;
import com.minovia.materials.R;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.ScanGunHelper;
import com.jaltero.ncbase.PDAHelper.CillicoHelper;
import com.jaltero.preferences.BtPreferences;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.LogUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.procedure.module.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

public abstract class BaseScanActivity extends CaptureActivity {
    protected Toolbar mToolbar;
    protected CompositeDisposable mRequestDisposables = new CompositeDisposable();

    protected Activity mSelfActivity;

    protected View mScanHold;
    protected Button mCloseScanBtn;
    protected Button mOpenScanBtn;

    protected View mContentView;
    /**
     * True while the camera is the active input; set only by switchInput and read by onPause.
     */
    private boolean mCameraMode = true;
    protected FrameLayout mContentLayout;
    protected TextView mTipText;
    /**
     * Turns key events from a wired scanner into barcodes. It is fed by onKeyDown and monitored
     * between onResume and onPause.
     */
    protected ScanGunHelper mScanGunHelper = new ScanGunHelper();

    protected View mStartQr;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mSelfActivity = this;
        // Created after super.onCreate; onResume and onPause use it unconditionally.
        mPDAHelper = new CillicoHelper(this, pdaResultListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is chosen only if no scan gun is attached and Bluetooth is either disabled or
        // the scanner's connect flag is false. For example, adapter on and connected means camera
        // off.
        if(!mScanGunHelper.checkInputDevice(this) && (!BluetoothAdapter.getDefaultAdapter().isEnabled() || !ATConnectThread.CONNECT_BLUETOOTH_SUCCESS)) {
            switchInput(true);
            start();
            // Sets the top of the framing rectangle from a dimension after start(), as the open
            // button does.
            cameraManager.setFramingRectTop((int) getResources().getDimension(R.dimen.camera_frame_top));
        }else{
            switchInput(false);
        }

        mScanGunHelper.startMonitor(this);
        mPDAHelper.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped only if it was started, as tracked by switchInput.
        if (mCameraMode) {
            stop();
        }
        mScanGunHelper.stopMonitor(this);
        mPDAHelper.onPause();
    }

    protected void showTips(double qty) {
        mTipText.setVisibility(View.VISIBLE);
        mTipText.setText("+" + DataFormatUtil.formatNumber(qty));
        // Reset before each run so a call made mid-animation starts again from full size and
        // opacity.
        mTipText.setAlpha(1.0f);
        mTipText.setScaleX(1.0f);
        mTipText.setScaleY(1.0f);

        ObjectAnimator xscale = ObjectAnimator.ofFloat(mTipText, "scaleX", 1.8f);
        ObjectAnimator yscale = ObjectAnimator.ofFloat(mTipText, "scaleY", 1.8f);
        // Grows to 1.8x while fading to transparent over 500 ms, and the end listener then hides
        // the view.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTipText, "alpha", 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xscale, yscale, alpha);
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTipText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.start();
    }

    @Override
    protected void onDecodeResult(String result, String filePhotoUri) {
        // Every input source lands here. The scan gun passes an empty photo URI, while the
        // Bluetooth scanner and PDA helper pass null.
        super.onDecodeResult(result, filePhotoUri);
        if(result.isEmpty())
            ToastUtil.show(this, " 扫描失败，二维码或无效，请重试");

        // After each result the background turns black and the start button appears; tapping it
        // restores transparency and restarts the preview.
        mContentView.setBackgroundColor(Color.BLACK);
        mStartQr.setVisibility(View.VISIBLE);

    }

    /**
     * May return null, in which case nothing is added to the content layout.
     */
    protected abstract View onCreateMainView();

    @Override
    protected View getContentView() {
        mContentView = getLayoutInflater().inflate(com.jaltero.newcore.R.layout.view_scan, null);
        mToolbar = mContentView.findViewById(R.id.toolbar);
        // The toolbar lives inside this inflated view, so the action bar is set from it here.
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundResource(com.jaltero.newcore.R.color.transparent_dark);
        mToolbar.setNavigationIcon(com.jaltero.ncui.R.mipmap.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTipText = (TextView) mContentView.findViewById(R.id.tip_text);
        mScanHold = mContentView.findViewById(R.id.scan_hold);
        mStartQr = mContentView.findViewById(R.id.start_qr);
        mStartQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContentView.setBackgroundColor(Color.TRANSPARENT);
                // Zero delay restarts the preview immediately.
                restartPreviewAfterDelay(0l);
                mStartQr.setVisibility(View.GONE);
            }
        });
        mStartQr.setVisibility(View.GONE);

        mOpenScanBtn = (Button) mContentView.findViewById(R.id.open_scan_btn);
        mCloseScanBtn = (Button) mContentView.findViewById(R.id.close_scan_btn);
        mCloseScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCloseScanBtn.setVisibility(View.GONE);
                mOpenScanBtn.setVisibility(View.VISIBLE);
                // switchInput only changes the flag and visibility; the following stop() is what
                // shuts the camera.
                switchInput(false);
                stop();
            }
        });
        mOpenScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOpenScanBtn.setVisibility(View.GONE);
                mCloseScanBtn.setVisibility(View.VISIBLE);
                switchInput(true);
                start();
                cameraManager.setFramingRectTop((int) getResources().getDimension(R.dimen.camera_frame_top));
            }
        });

        mContentLayout = mContentView.findViewById(R.id.content_layout);
        // Scan gun barcodes go through the same decode path as camera results.
        mScanGunHelper.setOnScanSuccessListener(new ScanGunHelper.OnScanSuccessListener() {
            @Override
            public void onScanSuccess(String barcode) {
                onDecodeResult(barcode, "");
            }
        });
        mScanGunHelper.setOnMonitorListener(new ScanGunHelper.OnScanGunMonitorListener() {
            @Override
            public void onDeviceAdd() {
                // A newly attached scan gun takes over from the camera; removing one does not
                // switch the camera back on.
                switchInput(false);
                stop();
                LogUtil.debug("ScanTest", "onDeviceAdd");
            }

            @Override
            public void onDeviceRemove() {
                LogUtil.debug("ScanTest", "onDeviceRemove");
            }
        });

        // Stored scanner info is looked up by the signed-in user's id. Index 1 is passed to
        // getRemoteDevice, which expects the device's hardware address.
        String[] DevInfo = BtPreferences.getBindBarscanDeviceInfo(this, AuthUserHelper.getAuthUser(this).getId());
        // Created every time but shown only when a Bluetooth scanner is configured and the adapter
        // is on.
        mBtDlg = new LoadingDialog(BaseScanActivity.this);
        if (BluetoothAdapter.getDefaultAdapter().isEnabled() && DevInfo != null) {
            mBtDlg.show(getString(com.jaltero.newcore.R
                    .string.initial_bt));
            // Registered before BindService is called. Once the service reports it is running, the
            // data and connection listeners are set and only then is the connection started.
            BluetoothConnect.SetIBlueServiceIsRuning(new IBlueServiceIsRuning() {
                @Override
                public void BlueServiceIsRuning(boolean b) {
                    if (b == true) {
                        BluetoothConnect.SetOnDataReceive(new OnDataReceive() {
                            @Override
                            public void DataReceive(byte[] bytes) {
                                // Received bytes are decoded as UTF-8 text and passed on with no
                                // photo URI; a decoding failure is only printed.
                                try {
                                    //返回的内容一般为二维码字串
                                    String result = new String(bytes, "utf-8");
                                    onDecodeResult(result, null);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        BluetoothConnect.SetIConnectionListener(new IConnection() {
                            @Override
                            public boolean returnSF(boolean b) {
                                // The progress dialog closes on either outcome; only a successful
                                // connection switches the camera off.
                                mBtDlg.dismiss();
                                if (b) {
                                    switchInput(false);
                                    stop();
                                }
                                return false;
                            }
                        });
                        BluetoothConnect.Connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DevInfo[1]));
                    } else {
                        // When the service fails to start, the user is told and the dialog closes,
                        // but mBtBound is still set below, so onDestroy will still stop and
                        // unbind.
                        ToastUtil.show(getBaseContext(), "蓝牙扫码枪初始化失败");
                        mBtDlg.dismiss();
                    }
                }
            });
            BluetoothConnect.BindService(this);
            // Lets onDestroy stop and unbind the service if the back dialog has not already done
            // so.
            mBtBound = true;
        }

        View contentView = onCreateMainView();
        if(contentView != null) {
            mContentLayout.addView(contentView);
        }
        return mContentView;
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; only the positive button leaves the screen.
        new AlertDialog.Builder(this)
                .setMessage(com.jaltero.newcore.R.string.giveup_scan_toast)
                .setPositiveButton(com.jaltero.newcore.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String[] DevInfo = BtPreferences.getBindBarscanDeviceInfo(getBaseContext(), AuthUserHelper.getAuthUser
                                (getBaseContext()).getId());
                        // Stops and unbinds when the same conditions used for binding still hold,
                        // then clears mBtBound so onDestroy does not repeat it.
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled() && DevInfo != null) {
                            BluetoothConnect.Stop(getBaseContext());
                            BluetoothConnect.UnBindService(getBaseContext());
                            mBtBound = false;
                        }

                        finish();
                    }
                })
                .setNegativeButton(com.jaltero.newcore.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press goes to the scan gun helper first. The event is still handled normally,
        // because super's result is returned.
        mScanGunHelper.onKeyEvent(event);
        return super.onKeyDown(keyCode, event);
    }

    protected void switchInput(boolean useCamera) {
        // Only records the mode and shows or hides the scan frame and close button. Callers start
        // or stop the camera themselves and manage the open button.
        mCameraMode = useCamera;
        if (useCamera) {
            mScanHold.setVisibility(View.VISIBLE);
            mCloseScanBtn.setVisibility(View.VISIBLE);
        } else {
            mScanHold.setVisibility(View.GONE);
            mCloseScanBtn.setVisibility(View.GONE);
        }
    }

    protected void showProgressDialog() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(this);
        }
        mLoadingDlg.show();
    }

    LoadingDialog mLoadingDlg;
    private CillicoHelper mPDAHelper;
    LoadingDialog mBtDlg;
    private boolean mBtBound;



    /**
     * Dropping the reference makes the next showProgressDialog create a new dialog.
     */
    protected void hideProgressDialog() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears request subscriptions and, if the service is still bound, releases the Bluetooth
        // service before the superclass tears down.
        mRequestDisposables.clear();
        if (mBtBound) {
            BluetoothConnect.Stop(getBaseContext());
            BluetoothConnect.UnBindService(getBaseContext());
            mBtBound = false;
        }
        super.onDestroy();
    }

    /**
     * Initialised with the instance, so it already exists when onCreate passes it to the helper;
     * PDA scans are forwarded with a null photo URI.
     */
    private CillicoHelper.OnScanResultListener pdaResultListener = new CillicoHelper.OnScanResultListener() {
        @Override
        public void onScanResult(@NotNull String result) {
            onDecodeResult(result, null);
        }
    };

}
