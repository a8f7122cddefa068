// Stand-in for Android-TiffBitmapFactory (org.beyka.tiffbitmapfactory), which is not served here:
// decodes one directory (page) of a TIFF file into a Bitmap through the JDK's javax.imageio TIFF
// reader, so it works where the app runs on a JVM (Robolectric). outDirectoryCount is always
// filled in; with inJustDecodeBounds nothing is decoded. The image is subsampled by inSampleSize,
// and further by powers of two while the bitmap would need more than inAvailableMemory bytes
// (when that is above 0). Returns null when the file is no readable TIFF or has no such directory.
package org.beyka.tiffbitmapfactory;

import android.graphics.Bitmap;
import android.util.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class TiffBitmapFactory {

    public static class Options {
        public boolean inJustDecodeBounds;
        public int inDirectoryNumber;
        public int inSampleSize = 1;
        public long inAvailableMemory;
        public int outDirectoryCount;
    }

    private TiffBitmapFactory() {
    }

    public static Bitmap decodeFile(File file, Options options) {
        Options opts = options != null ? options : new Options();
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
        if (!readers.hasNext()) {
            return null;
        }
        ImageReader reader = readers.next();
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            reader.setInput(in);
            opts.outDirectoryCount = reader.getNumImages(true);
            int directory = opts.inDirectoryNumber;
            if (opts.inJustDecodeBounds || directory < 0 || directory >= opts.outDirectoryCount) {
                return null;
            }
            long width = reader.getWidth(directory);
            long height = reader.getHeight(directory);
            int sample = Math.max(1, opts.inSampleSize);
            while (opts.inAvailableMemory > 0 && (width / sample) * (height / sample) * 4 > opts.inAvailableMemory) {
                sample *= 2;
            }
            ImageReadParam param = reader.getDefaultReadParam();
            param.setSourceSubsampling(sample, sample, 0, 0);
            BufferedImage image = reader.read(directory, param);
            int w = image.getWidth();
            int h = image.getHeight();
            return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        } catch (IOException | RuntimeException e) {
            Log.w("TiffBitmapFactory", "cannot decode " + file, e);
            return null;
        } finally {
            reader.dispose();
        }
    }
}
