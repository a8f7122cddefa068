// Stand-in for the app's customised zxing scanner screen (com.google.zxing.client.android), which
// is not served here; there is no camera. The screen shows the subclass's getContentView(). start()
// turns scanning on and stop() off; a decode pauses scanning until restartPreviewAfterDelay resumes
// it. A test run hands in what the camera would have decoded through decode(text): while scanning
// it goes to onDecodeResult(text, null).
package com.google.zxing.client.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

public abstract class CaptureActivity extends AppCompatActivity {
    private static final String TAG = "CaptureActivity";

    protected CameraManager cameraManager = new CameraManager();

    private boolean scanning;
    private boolean paused;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resumeScanning = () -> paused = false;

    protected abstract View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getContentView();
        if (content != null) {
            setContentView(content);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(resumeScanning);
        super.onDestroy();
    }

    public void start() {
        scanning = true;
        paused = false;
    }

    public void stop() {
        scanning = false;
        handler.removeCallbacks(resumeScanning);
    }

    public void restartPreviewAfterDelay(long delayMs) {
        handler.removeCallbacks(resumeScanning);
        handler.postDelayed(resumeScanning, delayMs);
    }

    /**
     * Hands in a decoded text as the camera would. Returns false, dropping the text, while
     * scanning is off or paused after the previous decode.
     */
    public boolean decode(String text) {
        if (!scanning || paused) {
            Log.i(TAG, "not scanning, dropped " + text);
            return false;
        }
        paused = true;
        onDecodeResult(text, null);
        return true;
    }

    protected void onDecodeResult(String result, String extra) {
        Log.i(TAG, "decoded " + result);
    }
}
