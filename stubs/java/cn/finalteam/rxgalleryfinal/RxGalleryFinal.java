// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal), which is not served here: instead of
// its own gallery screen, openGallery lets the user pick images in the system's image picker
// (several at once only after multiple()). Each picked image is copied to a local file, at most
// maxSize of them are kept, and the subscriber gets an ImageRadioResultEvent in radio mode, else an
// ImageMultipleResultEvent. With crop in radio mode the image is cut to the centre part of the
// asked aspect ratio, and the cropped file's path also goes to RxGalleryListener's listener.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import com.natewickstrom.rxactivityresult.ActivityResult;
import com.natewickstrom.rxactivityresult.RxActivityResult;
import io.reactivex.Observable;

/**
 * Setters only record flags and the subscriber until openGallery. openGallery walks ContextWrapper
 * base contexts to an Activity and starts the system picker through RxActivityResult. On an OK
 * result with data, it builds the event in toEvent inside Observable.fromCallable, so a failed
 * copy, decode or write reaches the subscriber's onError. toEvent copies each picked URI that is
 * not a file URI to a temp file under the cache's gallery folder, and in radio mode with crop it
 * crops the first image. With no subscriber the pick is dropped.
 */
public final class RxGalleryFinal {
    private static final int REQUEST_PICK = 0x4761;

    private final Context context;
    private boolean radio;
    private boolean multiple;
    private boolean crop;
    private float aspectX;
    private float aspectY;
    private int maxSize = Integer.MAX_VALUE;
    private RxBusResultDisposable<?> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    // The system picker is always asked for images, draws its own thumbnails, offers no camera
    // entry and starts with nothing selected, so image, imageLoader, hideCamera and selected
    // leave nothing to set.
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal hideCamera() {
        return this;
    }

    public RxGalleryFinal selected(List<MediaBean> selected) {
        return this;
    }

    public RxGalleryFinal radio() {
        radio = true;
        multiple = false;
        return this;
    }

    public RxGalleryFinal multiple() {
        multiple = true;
        radio = false;
        return this;
    }

    public RxGalleryFinal crop() {
        crop = true;
        return this;
    }

    public RxGalleryFinal cropWithAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public RxGalleryFinal maxSize(int size) {
        maxSize = size;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<?> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        final Activity activity = (Activity) c;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        RxActivityResult.getInstance(activity).from(activity).startActivityForResult(intent, REQUEST_PICK)
                .filter(result -> result.getResultCode() == Activity.RESULT_OK && result.getData() != null)
                .subscribe(result -> onPicked(activity, result));
    }

    @SuppressWarnings("unchecked")
    private void onPicked(Context context, ActivityResult result) {
        if (subscriber == null) {
            return;
        }
        Observable.fromCallable(() -> toEvent(context, result.getData()))
                .subscribe((RxBusResultDisposable<Object>) subscriber);
    }

    private Object toEvent(Context context, Intent data) throws IOException {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int limit = multiple ? maxSize : 1;
        List<MediaBean> picked = new ArrayList<>();
        for (Uri uri : uris) {
            if (picked.size() >= limit) {
                break;
            }
            picked.add(toMediaBean(context, uri));
        }
        if (!radio) {
            return new ImageMultipleResultEvent(picked);
        }
        String cropPath = null;
        if (crop && !picked.isEmpty()) {
            cropPath = cropToAspect(context, picked.get(0).getOriginalPath());
        }
        ImageRadioResultEvent event = new ImageRadioResultEvent(picked.isEmpty() ? null : new ImageCropBean(picked.get(0), cropPath));
        IRadioImageCheckedListener listener = RxGalleryListener.getInstance().getRadioImageCheckedListener();
        if (cropPath != null && listener != null) {
            listener.cropAfter(cropPath);
        }
        return event;
    }

    private static MediaBean toMediaBean(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        File file;
        String bucket = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            file = new File(uri.getPath());
            bucket = file.getParentFile() != null ? file.getParentFile().getName() : null;
        } else {
            String name = uri.getLastPathSegment();
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    name = nameColumn >= 0 && cursor.getString(nameColumn) != null ? cursor.getString(nameColumn) : name;
                    bucket = bucketColumn >= 0 ? cursor.getString(bucketColumn) : null;
                }
            }
            file = File.createTempFile("picked", "_" + name, galleryDir(context));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("cannot read " + uri);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        String mimeType = resolver.getType(uri);
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }
        String path = file.getAbsolutePath();
        return new MediaBean(path, path, bucket != null ? bucket : "", mimeType, file.length());
    }

    // Cuts the largest centred part with the asked aspect ratio; without a ratio the whole image
    // is kept.
    private String cropToAspect(Context context, String path) throws IOException {
        if (aspectX <= 0 || aspectY <= 0) {
            return path;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("cannot decode " + path);
        }
        int width = source.getWidth();
        int height = Math.round(width * aspectY / aspectX);
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = Math.round(height * aspectX / aspectY);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        File file = File.createTempFile("crop", ".jpg", galleryDir(context));
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static File galleryDir(Context context) {
        File dir = new File(context.getCacheDir(), "gallery");
        dir.mkdirs();
        return dir;
    }
}
