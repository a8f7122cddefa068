/*
 * Shows a list of image items full screen in a swipeable pager and, for items whose type equals
 * MIME_TYPE_PDF, offers a button that downloads the file and opens it in DocumentActivity. Callers
 * pass the list and a starting index to show(list, current), which copies the list into images,
 * refreshes ImageAdapter and moves the pager before showing the dialog. The adapter inflates one
 * page per position, loads the picture with Picasso, and switches that page between loading, error
 * and retry states. Tapping a page, tapping outside the photo, or pressing the PDF button
 * dismisses the dialog.
 */
package com.jaltero.widgets

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.artifex.mupdf.mini.DocumentActivity
import com.github.chrisbanes.photoview.PhotoView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.ncbase.utils.MIME_TYPE_PDF
import com.jaltero.ncui.photoView.entitity.ImageItem
import com.jaltero.ncui.base.NCProgressWheel
import com.jaltero.newcore.R
import com.jaltero.ncui.photoView.PhotoViewPager
import com.jaltero.ncui.utils.DownloadUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import java.util.concurrent.TimeUnit

class GalleryDialog(context: Context) : Dialog(context, R.style.dialog_fullscreen) {
    /**
     * The only data the adapter reads; show replaces its contents in place, so the adapter always
     * sees the current list.
     */
    private val images = ArrayList<ImageItem>()
    private val adapter = ImageAdapter()
    private val photoPager = PhotoViewPager(context)
    init {
        // The pager is built and attached in the constructor, so show(list, current) can use it
        // before onCreate has run.
        setContentView(photoPager)
        photoPager.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun show(list:List<ImageItem>, current:Int){
        images.clear()
        images.addAll(list)
        // Refreshing the adapter first lets the pager see the new item count before the starting
        // page is set.
        adapter.notifyDataSetChanged()
        photoPager.currentItem = current
        show()
    }

    fun openPdf(url:String, name:String){
        // Both listener callbacks dismiss this progress dialog, so it stays up until the download
        // either finishes or fails.
        ProgressDialog.show(context)
        DownloadUtil.getInstance(context).download(url, name, object : DownloadUtil.OnDownloadListener{
            override fun onDownloadFinished(file: File) {
                ProgressDialog.dismiss()
                // The downloaded file is handed over as a file URI with ACTION_VIEW, and
                // FLAG_ACTIVITY_NEW_DOCUMENT opens the viewer as its own document task.
                val intent = Intent(getContext(), DocumentActivity::class.java)
                intent.data = Uri.fromFile(file)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                intent.action = Intent.ACTION_VIEW
                context.startActivity(intent)
            }

            override fun onDownloadError() {
                ProgressDialog.dismiss()
            }
        })
    }

    inner class ImageAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any) = view == obj
        override fun getCount() = images.size
        /**
         * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
         * pages from a previous list are never reused.
         */
        override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context).inflate(R.layout.photo_view, null)
            val item = images[position]
            // throttleFirst lets only the first click in each one-second window through, so a fast
            // double tap dismisses only once.
            RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                dismiss()
            }
            view.findViewById<PhotoView>(R.id.photo_view)
                .setOnOutsidePhotoTapListener {
                    dismiss()
                }

            // Wired on every page but visible only for PDF items; url and name must be non-null or
            // the !! calls throw.
            RxView.clicks(view.findViewById<Button>(R.id.open_pdf)).throttleFirst(1, TimeUnit.SECONDS).subscribe{
                dismiss()
                openPdf(item.url!!, item.name!!)
            }

            // PDF items get no preview: the photo and spinner are hidden and the open button and a
            // fixed message are shown instead.
            if(item.type ==  MIME_TYPE_PDF){
                view.findViewById<Button>(R.id.open_pdf)
                    .visibility = View.VISIBLE
                view.findViewById<PhotoView>(R.id.photo_view)
                    .visibility = View.GONE
                view.findViewById<TextView>(R.id.err_text)
                    .visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.err_text)
                    .text = "PDF文件暂不支持预览"
                view.findViewById<NCProgressWheel>(R.id.progress)
                    .visibility = View.GONE
                view.findViewById<Button>(R.id.retry_btn)
                    .visibility = View.GONE
            } else {
                view.findViewById<Button>(R.id.open_pdf)
                    .visibility = View.GONE
                view.findViewById<PhotoView>(R.id.photo_view)
                    .visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.err_text)
                    .visibility = View.GONE
                view.findViewById<NCProgressWheel>(R.id.progress)
                    .visibility = View.VISIBLE
                view.findViewById<Button>(R.id.retry_btn)
                    .visibility = View.GONE
                Picasso.with(context).load(item.url)
                    .into(view.findViewById<PhotoView>(R.id.photo_view), object : Callback {
                        override fun onSuccess() {
                            // Picasso may report after the dialog is dismissed; the page is then
                            // left unchanged.
                            if(!isShowing) return
                            view.findViewById<NCProgressWheel>(R.id.progress)
                                .visibility = View.GONE
                        }

                        override fun onError() {
                            if(!isShowing) return
                            view.findViewById<NCProgressWheel>(R.id.progress)
                                .visibility = View.GONE
                            view.findViewById<TextView>(R.id.err_text)
                                .visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.err_text)
                                .text = "图片获取失败"
                            view.findViewById<Button>(R.id.retry_btn)
                                .visibility = View.VISIBLE
                            // Retry puts the page back into its loading state and reloads with
                            // this same callback, so another failure shows the retry button again.
                            RxView.clicks(view.findViewById<Button>(R.id.retry_btn))
                                .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                                    view.findViewById<TextView>(R.id.err_text)
                                        .visibility = View.GONE
                                    view.findViewById<Button>(R.id.retry_btn)
                                        .visibility = View.GONE
                                    view.findViewById<NCProgressWheel>(R.id.progress)
                                        .visibility = View.VISIBLE
                                    Picasso.with(context).load(item.url)
                                        .into(view.findViewById<PhotoView>(R.id.photo_view), this)
                                }

                        }
                    })
            }

            // The returned view doubles as the page key that isViewFromObject compares and
            // destroyItem removes.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

    }
}
