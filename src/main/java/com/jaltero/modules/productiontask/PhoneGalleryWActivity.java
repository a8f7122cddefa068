/*
 * Shows a list of attachments as swipeable full-screen pages. start puts the list and the initial
 * index into intent extras, and onCreate reads them back. The counter, procedure names and file
 * name labels follow the selected page. ImageAdapter builds each page according to the
 * attachment's MIME type. A PDF shows a button that downloads the file and opens DocumentActivity.
 * A TIFF is downloaded and decoded off the main thread. Anything else is loaded by Picasso. Each
 * page has its own ProgressView, which stays shown until loading ends or fails.
 */
package com.jaltero.modules.productiontask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.artifex.mupdf.mini.DocumentActivity;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.jaltero.BaseActivity;
import com.jaltero.bean.AttachInfo;
import com.jaltero.bean.ProcedureBean;
import com.jaltero.newcore.R;
import com.jaltero.ncui.utils.DownloadUtil;
import com.jaltero.util.ImageUtil;
import com.jaltero.widgets.ProgressView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.beyka.tiffbitmapfactory.TiffBitmapFactory;
import org.jetbrains.annotations.Nullable;

public class PhoneGalleryWActivity extends BaseActivity {


    /**
     * The list must be non-empty and position must be a valid index, because onCreate passes it
     * straight to methods that call mImages.get.
     */
    public static void start(Context context, ArrayList<AttachInfo> list, int position) {
        Intent intent = new Intent(context, PhoneGalleryWActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Index of the page to show first; later swipes do not update it.
     */
    private int mCurrent;
    private ViewPager mPager;
    private ImageAdapter mImageAdapter;
    private List<AttachInfo> mImages;
    private Button mDownloadBtn;
    private TextView textView;
    private TextView taskName;
    private TextView fileName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_gallery);
        mImages = getIntent().getParcelableArrayListExtra("list");
        mCurrent = getIntent().getIntExtra("position", 0);
        mDownloadBtn = findViewById(com.jaltero.ncui.R.id.download_btn);
        textView = findViewById(R.id.tv_index);
        taskName = findViewById(R.id.tv_task_name);
        // The counter and procedure labels for the starting page are set here, before the pager
        // exists.
        setTopText(mCurrent);
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_g);
        fileName = findViewById(R.id.tv_file_name);
        setFileName(mCurrent);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPager = findViewById(com.minovia.materials.R.id.pager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setTopText(i);
                setFileName(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mImageAdapter = new ImageAdapter(this);
        mPager.setAdapter(mImageAdapter);
        mPager.setCurrentItem(mCurrent);
    }

    private void setFileName(int i) {
        AttachInfo attachInfo = mImages.get(i);
        fileName.setText(attachInfo.getName());
    }

    /**
     * Joins the procedure names with "、", so names A and B give "A、B". The trailing separator is
     * dropped only when at least one name was appended. An attachment with no procedures therefore
     * shows empty text.
     */
    private void setTopText(int i) {
        taskName.setVisibility(View.GONE);
        AttachInfo attachInfo = mImages.get(i);
        StringBuilder stringBuilder = new StringBuilder();
        for (ProcedureBean bean : attachInfo.getProcedures()) {
            stringBuilder.append(bean.name + "、");
        }
        if (stringBuilder.toString().contains("、")) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        taskName.setVisibility(View.VISIBLE);
        taskName.setText(stringBuilder);
        // The counter is one-based: index 0 of 3 attachments shows "1/3".
        String text = String.format(Locale.CHINA, "%d/%d", i + 1, mImages.size());
        textView.setText(text);
    }


    /**
     * Replaces the list and the index that the adapter and label methods read. Nothing here
     * refreshes the pager or the labels.
     */
    public void setData(List<AttachInfo> files, int current) {
        mImages = files;
        mCurrent = current;
    }

    class ImageAdapter extends PagerAdapter {

        private final Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mImages == null ? 0 : mImages.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_photoview, null);
            final ProgressView progress = (ProgressView) view.findViewById(com.minovia.materials.R.id.layout_progress);
            final PhotoView photoView = (PhotoView) view.findViewById(com.minovia.materials.R.id.photo_view);
            final View pdfView = view.findViewById(com.minovia.materials.R.id.pdf_view);
            Button button = (Button) view.findViewById(com.minovia.materials.R.id.open_pdf);
            final AttachInfo attachInfo = mImages.get(position);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPdf(attachInfo.getUrl(), attachInfo.getName(), progress);
                }
            });
            photoView.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            progress.show();
            if (null != attachInfo.getType() && attachInfo.getType().equals("application/pdf")) {
                // For a PDF, nothing is downloaded until the button is tapped, so the progress
                // view is hidden right away.
                pdfView.setVisibility(View.VISIBLE);
                progress.hide();
            } else if (null != attachInfo.getType() && attachInfo.getType().equals("image/tiff")) {
                photoView.setVisibility(View.VISIBLE);
                photoView.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float v, float v1) {
                    }
                });
                // A yyyyMMddHHmmss timestamp is put before the attachment name, so "a.tif" is
                // saved as a 14-digit timestamp followed by "a.tif", and each visit to the page
                // saves under a new name.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                DownloadUtil.getInstance(mContext).download(attachInfo.getUrl(), formatter.format(
                        new Date(System.currentTimeMillis())) + attachInfo.getName(), new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadFinished(File result) {

                        // The decode runs on the thread pool so that several pages can decode in
                        // parallel without blocking the UI thread. onPostExecute runs on the main
                        // thread and hides the progress view even when no bitmap was produced.
                        new AsyncTask() {
                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                                if (o != null) {
                                    Bitmap bitmap = (Bitmap) o;
                                    photoView.setImageBitmap(bitmap);
                                }
                                progress.hide();
                            }

                            @Override
                            protected Object doInBackground(Object[] objects) {
                                File tiffFile = (File) objects[0];
                                TiffBitmapFactory.Options opt = new TiffBitmapFactory.Options();
                                // The first pass reads bounds only, to learn the directory count.
                                // A full decode of the first directory at sample size 1 happens
                                // only if the file has at least one directory; otherwise the
                                // result is null.
                                opt.inJustDecodeBounds = true;
                                Bitmap tmp = TiffBitmapFactory.decodeFile(tiffFile, opt);
                                if (opt.outDirectoryCount > 0) {
                                    opt.inDirectoryNumber = 0;
                                    tmp = TiffBitmapFactory.decodeFile(tiffFile, opt);
                                    opt.inJustDecodeBounds = false;
                                    opt.inSampleSize = 1;
                                    opt.inAvailableMemory = 200000000;
                                    tmp = TiffBitmapFactory.decodeFile(tiffFile, opt);
                                    return tmp;
                                }
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
                    }

                    @Override
                    public void onDownloadError() {
                        progress.hide();
                    }
                });
            } else {
                photoView.setVisibility(View.VISIBLE);
                photoView.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float v, float v1) {
                    }
                });
                // The image is loaded from the URL that ImageUtil.formatQiniuThumbnail returns for
                // 1280 and 720, not from the raw attachment URL.
                final String url = ImageUtil.formatQiniuThumbnail(attachInfo.getUrl(), 1280, 720);
                loadImage(url, photoView, progress);
            }

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view works because instantiateItem returns the view itself, which is
            // also why isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Loads the URL into the photo view with Picasso. Both callbacks do nothing once the activity
     * is destroyed. On failure, the progress view shows the load-failed message, and a tap on it
     * calls this method again with the same arguments.
     */
    private void loadImage(final String url, final PhotoView photoView, final ProgressView progress) {
        Picasso.with(this).load(url).into(photoView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                if (isDestroyed())
                    return;

                progress.hide();
            }

            @Override
            public void onError() {
                if (isDestroyed())
                    return;

                progress.failed(PhoneGalleryWActivity.this.getString(com.minovia.materials.R.string.image_load_failed), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadImage(url, photoView, progress);
                    }
                });
            }
        });
    }

    /**
     * Shows progress while DownloadUtil fetches the file under its plain name. When the download
     * finishes, DocumentActivity opens with a file URI to the result, unless this activity is
     * already destroyed.
     */
    private void openPdf(String url, String fileName, final ProgressView progress) {
        progress.show();
        DownloadUtil.getInstance(this).download(url, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadFinished(File result) {
                if (isDestroyed())
                    return;

                Intent intent = new Intent(PhoneGalleryWActivity.this, DocumentActivity.class);
                intent.setData(Uri.fromFile(result));
                startActivity(intent);
                // Finishing here means going back from the document viewer skips the gallery.
                finish();
                progress.hide();
            }

            @Override
            public void onDownloadError() {
                progress.hide();
            }
        });
    }
}
