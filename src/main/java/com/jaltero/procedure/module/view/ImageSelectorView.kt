/*
 * Lets the user pick up to eight images in a four-column grid, shows each as a thumbnail with
 * upload progress, and uploads them one at a time through UploadWorker. imageItemList backs the
 * grid: openSelector appends picked items, and uploadImages finds each item by its thumbnail path
 * to write back state, progress and upload key. isImageUploading and pendingImages, guarded by a
 * lock on pendingImages, keep a single upload chain running while later picks wait. attachActivity
 * or attachFragment must be called before the add tile is tapped, and release unbinds the worker.
 */
package com.jaltero.procedure.module.view

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import cn.finalteam.rxgalleryfinal.RxGalleryFinal
import cn.finalteam.rxgalleryfinal.bean.MediaBean
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent

import com.jaltero.ncbase.algorithm.Queue
import com.jaltero.ncbase.utils.CHECK_CAMERA_PERMISSION_REQUEST
import com.jaltero.ncbase.utils.ImageUtil
import com.jaltero.ncbase.utils.checkCameraPermission
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.ImageParam
import com.jaltero.procedure.module.worker.UploadWorker
import com.jaltero.procedure.utils.cacheDir
import com.squareup.picasso.Picasso

import java.io.File

class ImageSelectorView : FrameLayout {

    private val recyclerView = RecyclerView(context)

    /**
     * The adapter reads imageItemList directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    internal val imageAdapter = ImageAdapter()
    internal val imageItemList = ArrayList<ImageInfoItem>()
    /**
     * Assigned in every constructor, so it is set before any other method runs.
     */
    private lateinit var uploadWorker: UploadWorker

    /**
     * Needed for the camera permission check when the add tile is tapped. activity is checked
     * before fragment, and a tap with neither set throws.
     */
    internal var activity: Activity? = null
    internal var fragment: Fragment? = null

    /**
     * Called when a picture tile is tapped, with the thumbnail view, the tile's position and the
     * bigFile paths of all items in list order.
     */
    var imageClickListener: ((ImageView, Int, Array<String>) -> Unit)? = null

    /**
     * Called once the upload chain has nothing left to upload, with imageItemList itself rather
     * than a copy.
     */
    var mImageUploadFinished: ((imageItemList: List<ImageInfoItem>) -> Unit)? = null

    /**
     * All three constructors do the same setup: a four-column grid whose height comes from the
     * dp200 dimension, added as the only child, with the adapter attached.
     */
    constructor(context: Context?) : super(context) {
        uploadWorker = UploadWorker(getContext())
        recyclerView.layoutManager =
                GridLayoutManager(getContext(), 4)
        recyclerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getContext().resources.getDimension(R.dimen.dp200).toInt()
        )
        recyclerView.setPadding(0, 0, 0, 0)
        addView(recyclerView)
        recyclerView.adapter = imageAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        uploadWorker = UploadWorker(getContext())
        recyclerView.layoutManager =
                GridLayoutManager(getContext(), 4)
        recyclerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getContext().resources.getDimension(R.dimen.dp200).toInt()
        )
        recyclerView.setPadding(0, 0, 0, 0)
        addView(recyclerView)
        recyclerView.adapter = imageAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        uploadWorker = UploadWorker(getContext())
        recyclerView.layoutManager =
                GridLayoutManager(getContext(), 4)
        recyclerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getContext().resources.getDimension(R.dimen.dp200).toInt()
        )
        recyclerView.setPadding(0, 0, 0, 0)
        addView(recyclerView)
        recyclerView.adapter = imageAdapter
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun attachFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * True only when no upload chain is running. A pick sets the flag when it starts uploads, and
     * uploadImages clears it once nothing is pending.
     */
    fun isImageUploadFinished(): Boolean = !isImageUploading

    fun openSelector() {
        // The gallery limit is the number of free slots: with 3 images already held, at most 5
        // more can be picked.
        RxGalleryFinal
            .with(context)
            .image()
            .imageLoader(ImageLoaderType.PICASSO)
            .multiple()
            .maxSize(8 - imageItemList.size)
            .subscribe(object : RxBusResultDisposable<ImageMultipleResultEvent>() {
                override fun onEvent(t: ImageMultipleResultEvent?) {
                    if (t!!.result.size > 0) {
                        // Items are added only while fewer than eight are held, each keyed by its
                        // small thumbnail path and original path.
                        t!!.result.forEach { item ->
                            if (imageItemList.size < 8) {
                                imageItemList.add(
                                    ImageInfoItem(
                                        item.thumbnailSmallPath,
                                        item.originalPath
                                    )
                                )
                            }
                        }
                        imageAdapter.notifyDataSetChanged()
                        // While a batch is uploading, new images wait until it has finished.
                        val busy = synchronized(pendingImages) {
                            if (isImageUploading) pendingImages.addAll(t.result)
                            // The old flag is read and set to true in one locked step, so two
                            // picks cannot both start a chain; busy holds the value from before
                            // this call.
                            isImageUploading.also { isImageUploading = true }
                        }
                        // Only a pick that finds no chain running starts one. Picks parked in
                        // pendingImages are uploaded by uploadImages when the current queue
                        // empties.
                        if (!busy) {
                            val imageQueue = Queue(t.result)
                            uploadImages(imageQueue)
                        }
                    }
                }
            })
            .openGallery()
    }

    /**
     * Unbinds the upload worker; call it when the view is no longer used.
     */
    fun release() {
        uploadWorker.unBind()
    }

    /**
     * Replaces the shown items, such as previously saved ones, without starting any uploads.
     */
    fun setLocalImages(list: List<ImageInfoItem>) {
        imageItemList.clear()
        imageItemList.addAll(list)
        imageAdapter.notifyDataSetChanged()
    }

    /**
     * Returns only items that have an upload key. The name is the part of the key after its last
     * underscore, so "a_b_c.jpg" gives "c.jpg". A key with no underscore is used whole, because
     * lastIndexOf returns -1.
     */
    fun getImages(): ArrayList<ImageParam> =
        ArrayList<ImageParam>().also { l ->
            imageItemList.forEach { item ->
                if (item.key == null) return@forEach
                val imageKey = item.key!!.substring(item.key!!.lastIndexOf("_") + 1)
                val imageFile = item.key!!.substring(item.key!!.lastIndexOf("_") + 1)
                l.add(
                    ImageParam(
                        imageKey,
                        "image/jpeg",
                        imageFile
                    )
                )
            }
        }

    /**
     * Returns the backing list itself, so the caller's changes alter the grid's data directly.
     */
    fun getLocalImages(): ArrayList<ImageInfoItem> = imageItemList

    /**
     * Keeps only the items whose bigFile is still among imageUrls. For example, if a viewer passes
     * back two of three paths, the third item is removed from the grid.
     */
    fun onImageChanged(imageUrls: List<String>) {
        val removeImages = ArrayList<ImageInfoItem>()
        imageItemList.forEach { item ->
            if (!imageUrls.contains(item.bigFile)) {
                removeImages.add(item)
            }
        }
        imageItemList.removeAll(removeImages)
        imageAdapter.notifyDataSetChanged()
    }

    fun reset() {
        imageItemList.clear()
        imageAdapter.notifyDataSetChanged()
    }

    /**
     * Shared between the pick callback and the upload chain; pendingImages also serves as the lock
     * for both.
     */
    private var isImageUploading: Boolean = false
    private val pendingImages = ArrayList<MediaBean>()
    /**
     * Matches by small thumbnail path, ignoring case, and returns the first match. It returns null
     * when no item holds that path, as after the user deleted it.
     */
    internal fun findImageItem(filePath: String): ImageInfoItem? {
        imageItemList.forEach {
            if (it.smallFile?.equals(filePath, ignoreCase = true) == true) {
                return it
            }
        }
        return null
    }

    /**
     * Uploads the queued images one after another through recursion from the upload callback. When
     * the queue is empty, images that were picked meanwhile are uploaded next; when none wait, it
     * clears the uploading flag and reports the live item list.
     */
    internal fun uploadImages(imageQueue: Queue<MediaBean>) {
        if (imageQueue.count() <= 0) {
            // Taking the pending list and clearing the flag happen under the lock. A pick arriving
            // at this moment either lands in this batch or finds the flag cleared and starts a
            // chain itself.
            val nextImages = synchronized(pendingImages) {
                if (pendingImages.isEmpty()) {
                    isImageUploading = false
                    null
                } else {
                    ArrayList<MediaBean>(pendingImages).also { pendingImages.clear() }
                }
            }
            if (nextImages != null) {
                uploadImages(Queue(nextImages))
                return
            }
            mImageUploadFinished?.invoke(imageItemList)
            return
        }
        isImageUploading = true
        val item = imageQueue.dequeue()
        // Each upload sends a scaled copy made by ImageUtil.scaleBitmap, not the original file.
        val thumbnail = ImageUtil.scaleBitmap(item!!.originalPath, 720, 1280)
        if (thumbnail == null) {
            // A file that holds no picture is shown as failed, and the queue goes on.
            findImageItem(item.thumbnailSmallPath)?.state = -1
            handler.post { imageAdapter.notifyDataSetChanged() }
            uploadImages(imageQueue)
            return
        }
        // Every image is saved to the same cachedImage.jpg in the cache directory. The file can be
        // reused because the next image is written only after the callback reports a non-zero
        // state for the current one.
        val cacheDirPath = cacheDir
        ImageUtil.saveBitmap(thumbnail, "cachedImage.jpg", cacheDirPath)
        val cachedImagePath = cacheDirPath + "cachedImage.jpg"
        // The bitmap is no longer needed once it is saved, so its memory is freed before the
        // upload starts.
        thumbnail.recycle()

        // The callback may run many times for one image. It updates the matching item and posts
        // the grid refresh through the view's handler, so the adapter is notified on the UI
        // thread.
        uploadWorker.uploadImage(cachedImagePath) { state, message, progress, key, uid ->
            val imagItem = findImageItem(item.thumbnailSmallPath)
            if (imagItem != null) {
                imagItem.state = state
                imagItem.progress = progress
                if (!key.isNullOrBlank()) {
                    imagItem.key = key
                }
                handler.post {
                    imageAdapter.notifyDataSetChanged()
                }
            } else {
                // With no matching item left in the grid, dispose is called on uid.
                uid?.dispose()
            }
            // state 0 means the upload is still in progress
            if (state != 0) {
                uploadImages(imageQueue)
            }
        }
    }

    // state: 0 uploading, 1 finished, -1 failed
    data class ImageInfoItem(var smallFile: String?, var bigFile: String?, var progress: Int? = 0, var key: String? = null, var state: Int? = 0) : Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them. progress and state go
         * through readValue and writeValue so that null values survive.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(smallFile)
            writeString(bigFile)
            writeValue(progress)
            writeString(key)
            writeValue(state)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ImageInfoItem> = object : Parcelable.Creator<ImageInfoItem> {
                override fun createFromParcel(source: Parcel): ImageInfoItem = ImageInfoItem(source)
                override fun newArray(size: Int): Array<ImageInfoItem?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The last cell is an add tile while fewer than eight items are held.
     */
    inner class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageHolder>() {
        /**
         * Example: 3 items give 4 cells with the add tile at position 3; 8 items give 8 cells and
         * no add tile.
         */
        override fun getItemCount(): Int {
            var itemCount = imageItemList.size
            if (itemCount < 8) {
                itemCount++
            }
            return itemCount
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            return ImageHolder(parent)
        }

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            holder.update(position)
        }

        inner class ImageHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.pd_thumbnail_layout,
                parent,
                false
            )
        ) {
            /**
             * Holders are reused, so update stores the current item and position here for the
             * click listeners, which are set only once in init.
             */
            var imageItem: ImageInfoItem? = null
            var itemPosition: Int? = null

            init {
                DelayClick(itemView.findViewById<ImageButton>(R.id.delete)).onClick {
                    // Removes the first equal item; since ImageInfoItem is a data class, equality
                    // compares all five fields.
                    imageItem?.let { imageItemList.remove(it) }
                    imageAdapter.notifyDataSetChanged()
                }
                DelayClick(itemView.findViewById<ImageView>(R.id.thumbnail)).onClick {
                    // A tap on the add tile opens the picker after the camera permission check. A
                    // tap on a picture passes the bigFile paths to imageClickListener.
                    if (imageItemList.size < 8 &&
                            itemPosition == imageItemList.size
                    ) {
                        if (activity != null) {
                            if (checkCameraPermission(
                                    activity!!,
                                    CHECK_CAMERA_PERMISSION_REQUEST
                                )
                            ) {
                                openSelector()
                            }
                        } else if (fragment != null) {
                            if (checkCameraPermission(
                                    fragment!!,
                                    CHECK_CAMERA_PERMISSION_REQUEST
                                )
                            ) {
                                openSelector()
                            }
                        } else {
                            throw Exception("ImageSelectorView need attach activity or fragment")
                        }
                    } else {
                        var imagePosition = itemPosition
                        if (imageItemList.size < 8) {
                            imagePosition = itemPosition!!
                        }

                        val imageList = Array(imageItemList.size) { i -> "" }
                        var index = 0
                        imageItemList.forEach {
                            imageList[index] = it.bigFile!!
                            index++
                        }
                        imageClickListener?.invoke(
                                itemView.findViewById(R.id.thumbnail),
                                imagePosition!!,
                                imageList
                        )
                    }
                }
            }

            /**
             * Each branch sets every view it touches, since a reused holder may still show an
             * earlier item's state.
             */
            fun update(position: Int) {
                itemPosition = position
                if (!(imageItemList.size < 8 && position == imageItemList.size)) {
                    imageItem = imageItemList[position]
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.indicator_layout).visibility = View.GONE
                    itemView.findViewById<ImageButton>(R.id.delete).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.thumbnail).setImageResource(R.mipmap.ic_update_images_)
                    itemView.findViewById<RelativeLayout>(R.id.image_layout).setBackgroundResource(android.R.color.transparent)
                    return
                }
                itemView.findViewById<RelativeLayout>(R.id.image_layout).setBackgroundResource(R.drawable.ic_imagebox)
                if (!imageItem!!.smallFile.isNullOrBlank()) {
                    Picasso.with(context)
                            .load(File(imageItem!!.smallFile!!))
                            .resizeDimen(R.dimen.thumbnail_size, R.dimen.thumbnail_size)
                            .centerCrop()
                            .into(itemView.findViewById<ImageView>(R.id.thumbnail))
                    itemView.findViewById<ProgressBar>(R.id.image_progress).progress = imageItem!!.progress!!
                    // State 1 shows the delete button. Any other state shows the indicator, with
                    // the failed icon for -1 or the progress bar otherwise.
                    if (imageItem?.state == 1) {
                        itemView.findViewById<RelativeLayout>(R.id.indicator_layout).visibility = View.GONE
                        itemView.findViewById<ImageButton>(R.id.delete).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<RelativeLayout>(R.id.indicator_layout).visibility = View.VISIBLE
                        itemView.findViewById<ImageButton>(R.id.delete).visibility = View.GONE
                        if (imageItem?.state == -1) {
                            itemView.findViewById<ImageView>(R.id.image_failed).visibility = View.VISIBLE
                            itemView.findViewById<ProgressBar>(R.id.image_progress).visibility = View.GONE
                        } else {
                            itemView.findViewById<ImageView>(R.id.image_failed).visibility = View.GONE
                            itemView.findViewById<ProgressBar>(R.id.image_progress).visibility = View.VISIBLE
                        }
                    }
                } else {
                    // With no thumbnail path, any pending Picasso load into this view is cancelled
                    // so that it cannot overwrite the placeholder.
                    Picasso.with(context).cancelRequest(itemView.findViewById<ImageView>(R.id.thumbnail))
                    itemView.findViewById<ImageView>(R.id.thumbnail).setImageResource(R.drawable.ic_placeholder_small)
                }
            }
        }
    }

}
