package com.jaltero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image helpers of the older screens.
 */
public class ImageUtil {

    /**
     * The Qiniu thumbnail of an image url, at most width x height; a blank url stays as it is.
     */
    public static String formatQiniuThumbnail(String url, int width, int height) {
        if (url == null || url.trim().isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/2/w/" + width + "/h/" + height;
    }

    /**
     * The small thumbnail a list row shows for an image url.
     */
    public static String getQiniuThumbnail(String url) {
        return formatQiniuThumbnail(url, 200, 200);
    }

    /**
     * Decodes the file at a size no larger than needed for width x height; null when it is no image.
     */
    public static Bitmap scaleBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
