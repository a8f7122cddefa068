/*
 * Screen for choosing images to upload, built around image_selector_view. It can start prefilled
 * from the "imageItems" extra. Tapping an image opens a local gallery; images returned from it
 * replace the selection through onImageChanged. A granted camera permission reopens the selector.
 * Saving returns the local items, the image parameters and the caller's untouched "userData"
 * bundle as RESULT_OK. Backing out with images selected asks for confirmation first.
 */
package com.jaltero.modules.comm

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import com.jaltero.BaseActivity
import com.jaltero.modules.comm.views.ImageSelectorView.ImageInfoItem
import com.jaltero.ncui.photoView.PhotoGalleryLocalActivity
import com.jaltero.newcore.R
import com.jaltero.util.CHECK_CAMERA_PERMISSION_REQUEST
import kotlinx.android.synthetic.main.activity_upload_image.*

class UploadImageActivity : BaseActivity() {
    // Lets onActivityResult pick out the gallery's result from other results.
    private val SHOW_PHOTO_GALLERY_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_image)
        setSupportActionBar(toolbar30)
        supportActionBar!!.setTitle("上传图片")
        toolbar30.setNavigationOnClickListener { v -> onBackPressed() }

        image_selector_view.attachActivity(this)

        // Absent when newIntent was given no items; the selector then starts empty.
        val imageItems:ArrayList<ImageInfoItem>? = intent.getParcelableArrayListExtra("imageItems")
        if(imageItems != null){
            image_selector_view.setLocalImages(imageItems)
        }

        // The tapped index is passed on so the gallery opens on that image.
        image_selector_view.setImageClickListener { selectedViewIndex, imageUrls ->
            startActivityForResult(PhotoGalleryLocalActivity.newIntent(this@UploadImageActivity,
                    imageUrls,
                    selectedViewIndex), SHOW_PHOTO_GALLERY_REQUEST)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_attach_info, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            val intent = Intent()
            intent.putParcelableArrayListExtra("imageItems", image_selector_view.getLocalImages())
            intent.putParcelableArrayListExtra("imageParam", image_selector_view.getImages())
            // Returned as received, so the caller can link the result to the request that opened
            // this screen.
            intent.putExtra("userData", getIntent().getBundleExtra("userData"))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Every item, not just save, is reported as handled.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CHECK_CAMERA_PERMISSION_REQUEST) {
            // grantResults can be empty when the permission request is interrupted, so its length
            // is checked before reading index 0.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                image_selector_view.openSelector()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SHOW_PHOTO_GALLERY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                val newImages = data?.getStringArrayListExtra("images")
                // A null or empty list leaves the current selection unchanged.
                if (newImages != null && newImages.isNotEmpty()) {
                    image_selector_view.onImageChanged(newImages)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Confirmation is asked only when there is something to lose. With no images the screen
        // closes at once.
        if(image_selector_view.getImages().isNotEmpty()) {
            AlertDialog.Builder(this)
                    .setMessage("确认取消保存上传的图片吗？")
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // Only the positive button closes the screen. The negative button just
                            // dismisses the dialog.
                            finish()
                        }
                    }).setNegativeButton("取消", null).show()
        }
        else
            finish()
    }

    companion object {
        fun newIntent(context: Context, imageItems:List<ImageInfoItem>? = null, userData: Bundle? = null): Intent {
            val intent = Intent(context, UploadImageActivity::class.java)

            if(imageItems != null) {
                // putParcelableArrayListExtra requires an ArrayList, so any List is copied into
                // one first.
                var items = ArrayList<ImageInfoItem>()
                items.addAll(imageItems)
                intent.putParcelableArrayListExtra("imageItems", items)
            }

            if (userData != null) {
                intent.putExtra("userData", userData)
            }

            return intent
        }
    }
}
