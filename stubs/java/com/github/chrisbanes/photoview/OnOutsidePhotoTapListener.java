// Stand-in for PhotoView (com.github.chrisbanes.photoview), which is not served here: told of a
// single tap on the PhotoView that falls outside the displayed picture.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
