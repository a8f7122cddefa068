// Stand-in for the camera part of the app's customised zxing scanner
// (com.google.zxing.client.android.camera), which is not served here: keeps the framing
// rectangle's top edge, in pixels, that the scan screens place under their own views.
package com.google.zxing.client.android.camera;

public class CameraManager {
    private int framingRectTop;

    public int getFramingRectTop() {
        return framingRectTop;
    }

    public void setFramingRectTop(int framingRectTop) {
        this.framingRectTop = framingRectTop;
    }
}
