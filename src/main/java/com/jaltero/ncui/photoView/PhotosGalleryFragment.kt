/*
 * Shows a swipeable gallery of ImageItem entries inside a PhotoViewPager, reading the list and
 * start index from the arguments that newInstance packs. Once onActivityCreated has filled
 * mImages, ImageAdapter inflates one page per entry and picks a path by MIME type. PDFs get an
 * open button that downloads the file and starts DocumentActivity. TIFFs are downloaded and
 * decoded on a background thread, and every other type is loaded through Picasso. Each page has
 * its own ProgressView, which shows loading, failure with retry, or hides, and page selections are
 * forwarded to onPageChangeCallback.
 */
package com.jaltero.ncui.photoView

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.graphics.Bitmap
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.artifex.mupdf.mini.DocumentActivity
import com.github.chrisbanes.photoview.PhotoView
import com.jaltero.ncui.R
import com.jaltero.ncui.photoView.entitity.ImageItem
import com.jaltero.ncui.utils.DownloadUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.beyka.tiffbitmapfactory.TiffBitmapFactory

class PhotosGalleryFragment : Fragment() {
    /**
     * Receives the index of each newly selected page; while null, selections are ignored.
     */
    var onPageChangeCallback: ((Int) -> Unit)? = null

    /**
     * Backing list for ImageAdapter.getCount, so it must be filled before the adapter is attached.
     */
    val mImages = ArrayList<ImageItem>()

    /**
     * Built on first access from onCreateView; context!! throws if the fragment is not attached
     * yet.
     */
    val photoViewPager by lazy {
        PhotoViewPager(context!!)
    }

    /**
     * The pager itself is the root view; later calls return the same lazily created instance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return photoViewPager
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val images = this.arguments?.getParcelableArrayList<ImageItem>("images")
        // A missing arguments bundle throws here, while a bundle without "current" yields 0 from
        // getInt.
        val current = arguments?.getInt("current") ?: throw NullPointerException()

        // Without "images" the list stays empty and the pager shows no pages.
        if (images != null) {
            mImages.addAll(images)
        }

        // The adapter is set only after mImages is filled, and setCurrentItem needs that adapter
        // in place, so these three steps must stay in this order.
        photoViewPager.setAdapter(ImageAdapter())
        photoViewPager.setCurrentItem(current)
        photoViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swiping from page 2 to page 3, for example, invokes the callback with 3.
            override fun onPageSelected(position: Int) {
                onPageChangeCallback?.invoke(position)
            }
        })
    }

    fun setOnPageSelectListener(listener: (Int) -> Unit) {
        this.onPageChangeCallback = listener
    }

    /**
     * Each Picasso callback first checks that the fragment still has a view and a context, because
     * getString and the progress view need a live fragment. On error, the retry button calls
     * loadImage again with the same url, view and progress.
     */
    internal fun loadImage(url: String, photoView: PhotoView, progress: ProgressView) {
        Picasso.with(context)
                .load(url)
                .into(photoView, object : Callback {
                    override fun onSuccess() {
                        if (isRemoving || isDetached || view == null || context == null) {
                            return
                        }
                        progress.hide()
                    }

                    override fun onError() {
                        if (isRemoving || isDetached || view == null || context == null) {
                            return
                        }
                        progress.failed(getString(R.string.image_load_failed), View.OnClickListener {
                            loadImage(url, photoView, progress)
                        })
                    }
                })
    }

    /**
     * Downloads the file under the given name and opens it in DocumentActivity as a file Uri. If
     * the fragment is hidden or gone by then, the result is dropped and only the progress is
     * hidden.
     */
    internal fun openPdf(url: String, name: String, progress: ProgressView) {
        progress.show()

        DownloadUtil.getInstance(context).download(url, name, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadFinished(file: File) {
                if (isRemoving || isHidden || isDetached || view == null || context == null) {
                    progress.hide()
                    return
                }
                val intent = Intent(activity, DocumentActivity::class.java)
                intent.data = Uri.fromFile(file)
                startActivity(intent)

                progress.hide()
            }

            // A failed download only hides the progress; no retry is offered.
            override fun onDownloadError() {
                progress.hide()
            }
        })
    }

    /**
     * The inflated page view serves as the page key, which is why isViewFromObject compares by
     * identity.
     */
    inner class ImageAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return mImages.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        /**
         * Both content views start GONE, and only the one matching the item type is made visible.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = LayoutInflater.from(context).inflate(R.layout.ncui_item_photoview, null)

            val progress = item.findViewById<ProgressView>(R.id.layout_progress)
            val photoView = item.findViewById<PhotoView>(R.id.photo_view)
            val pdfLayout = item.findViewById<View>(R.id.pdf_view)
            val openPdfBtn = item.findViewById<Button>(R.id.open_pdf)

            val imageItem = mImages[position]

            // A null url throws only when the button is pressed, not when the page is built; a
            // null name becomes an empty string.
            openPdfBtn.setOnClickListener { openPdf(imageItem.url ?: throw NullPointerException(), imageItem.name ?: "", progress) }

            photoView.visibility = View.GONE
            pdfLayout.visibility = View.GONE

            // Taps toggle the toolbar only when the host is a PhotosGalleryActivity; other hosts
            // ignore them.
            photoView.setOnClickListener { (activity as? PhotosGalleryActivity)?.translateToolbar() }

            progress.show()
            // A PDF is not fetched until its button is pressed, so the spinner is hidden at once.
            if (imageItem.type != null && imageItem.type == "application/pdf") {
                pdfLayout.visibility = View.VISIBLE
                progress.hide()
            } else if (imageItem.type != null && imageItem.type == "image/tiff") {
                photoView.visibility = View.VISIBLE
                // The 14-digit timestamp prefix gives each download its own file name, so opening
                // the same TIFF again in a later second does not reuse the earlier file.
                val format = SimpleDateFormat("yyyyMMddHHmmss")
                DownloadUtil.getInstance(context).download(imageItem.url,
                        format.format(Date(System.currentTimeMillis())) + imageItem.name,
                        object : DownloadUtil.OnDownloadListener {
                            override fun onDownloadFinished(file: File) {

                                // Decoding runs on the thread pool and onPostExecute runs back on
                                // the main thread. A null bitmap leaves the view blank, but the
                                // spinner is still hidden.
                                object : AsyncTask<Any, Any, Bitmap>() {
                                    override fun onPostExecute(bitmap: Bitmap?) {
                                        super.onPostExecute(bitmap)
                                        if (bitmap != null) {
                                            photoView.setImageBitmap(bitmap)
                                        }
                                        progress.hide()
                                    }

                                    override fun doInBackground(objects: Array<Any>): Bitmap? {
                                        val file = objects[0] as File

                                        // First pass reads only the header to get the directory count
                                        var op = TiffBitmapFactory.Options()
                                        op.inJustDecodeBounds = true
                                        TiffBitmapFactory.decodeFile(file, op)
                                        val dirCount = op.outDirectoryCount
                                        // A count of 0 means there is no image directory to
                                        // decode, so null is returned.
                                        if (dirCount > 0) {
                                            // Selects the first directory and reads its bounds
                                            // before the full decode.
                                            op.inDirectoryNumber = 0
                                            TiffBitmapFactory.decodeFile(file, op)

                                            // A sample size of 1 decodes at full resolution,
                                            // without downscaling.
                                            op.inJustDecodeBounds = false
                                            op.inSampleSize = 1
                                            op.inAvailableMemory = 200 * 1000000L
                                            return TiffBitmapFactory.decodeFile(file, op)
                                        }
                                        return null
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file)
                            }

                            // TIFF download errors show no failed state or retry button.
                            override fun onDownloadError() {
                                progress.hide()
                            }
                        })
            } else {
                photoView.visibility = View.VISIBLE
                // A null url falls back to this fixed relative string.
                loadImage(imageItem.url
                        ?: "?imageView2/0/w/1280/h/720", photoView, progress)

            }

            // -1 for both width and height is MATCH_PARENT, so the page fills the pager.
            container.addView(item, -1, -1)

            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }
    }

    companion object {


        /**
         * Stores the list and the start index under the keys that onActivityCreated reads back.
         */
        fun newInstance(images: ArrayList<ImageItem>, current: Int): PhotosGalleryFragment {
            val photosGalleryFragment = PhotosGalleryFragment()
            val bundle = Bundle()

            bundle.putParcelableArrayList("images", images)
            bundle.putInt("current", current)
            photosGalleryFragment.setArguments(bundle)
            return photosGalleryFragment
        }
    }
}
