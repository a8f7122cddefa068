/*
 * Lets the user edit a set of images and hands the edited set back to the caller. The caller
 * passes the starting items and an optional Bundle through newIntent, and image_selector_view
 * holds the working set. Tapping an image opens ViewPhotosActivity at that index, and its OK
 * result replaces the selector's images. Save returns the local items, the image parameters and
 * the caller's Bundle with RESULT_OK. Leaving without saving sets no result, and it asks for
 * confirmation when the selector has images.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem

import com.minovia.nccomponents.photoview.ViewPhotosActivity
import com.minovia.nccomponents.photoview.model.ViewPhotoModel
import com.jaltero.ncbase.utils.CHECK_CAMERA_PERMISSION_REQUEST
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.view.ImageSelectorView.ImageInfoItem

import kotlinx.android.synthetic.main.pd_activity_upload_image.*

import java.io.File

class UploadImageActivity : BaseActivity() {
    //页面操作
    private val SHOW_PHOTO_GALLERY_REQUEST = 1

    companion object {
        fun newIntent(context: Context, imageItems: List<ImageInfoItem>?, userData: Bundle? = null): Intent {
            val intent = Intent(context, UploadImageActivity::class.java)
            // putParcelableArrayListExtra requires an ArrayList, so the list is copied; a null
            // list adds no extra.
            imageItems?.apply {
                val imageInfoItemList = ArrayList<ImageInfoItem>()
                imageInfoItemList.addAll(this)
                intent.putParcelableArrayListExtra("imageItems", imageInfoItemList)
            }
            // The Bundle is not read here; the save action copies it unchanged into the result so
            // the caller can tell which request it belongs to.
            userData?.let {
                intent.putExtra("userData", it)
            }

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_upload_image)

        setSupportActionBar(toolbar30)
        supportActionBar!!.title = "上传图片"
        toolbar30.setNavigationOnClickListener { onBackPressed() }
        image_selector_view.attachActivity(this)

        // Without the extra the selector keeps its initial state.
        intent.getParcelableArrayListExtra<ImageInfoItem>("imageItems")?.let {
            image_selector_view.setLocalImages(it)
        }
        // Each entry in images is taken as a file path and wrapped with a file Uri, its file name
        // and a fixed "image/jpeg" type, whatever its extension.
        image_selector_view.imageClickListener = { view, currentIndex, images ->
            val arrayList = ArrayList<ViewPhotoModel>()
            for (image in images) {
                val file = File(image)
                arrayList.add(ViewPhotoModel(Uri.fromFile(file), file.name, "image/jpeg"))
            }
            startActivityForResult(
                    ViewPhotosActivity.newIntent(this, arrayList, currentIndex),
                    SHOW_PHOTO_GALLERY_REQUEST)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_attach_info, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save -> {
                val intent = Intent()
                intent.putParcelableArrayListExtra(
                        "imageItems",
                        image_selector_view.getLocalImages())
                intent.putParcelableArrayListExtra(
                        "imageParam",
                        image_selector_view.getImages())
                // If the caller passed no Bundle, getBundleExtra yields null and the result
                // carries a null userData.
                intent.putExtra("userData", this.intent.getBundleExtra("userData"))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // True is returned for every item, so any menu selection counts as handled.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CHECK_CAMERA_PERMISSION_REQUEST -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The selector is reopened only when the first permission was granted; a
                    // denial does nothing.
                    image_selector_view.openSelector()
                }
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results with other codes, or a non-OK result, are ignored.
            SHOW_PHOTO_GALLERY_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                // Each returned photo's Uri is turned into a string in the order given, and the
                // list is passed to onImageChanged.
                ViewPhotosActivity.onResult(data) { photos ->
                    val images = ArrayList<String>()
                    for (photo in photos) {
                        images.add(photo.uri.toString())
                    }
                    image_selector_view.onImageChanged(images)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Finishing from this dialog or the else branch sets no result, so the caller receives
        // RESULT_CANCELED.
        if (image_selector_view.getImages().isNotEmpty()) {
            AlertDialog.Builder(this).setMessage("确认取消保存上传的图片吗？")
                    .setPositiveButton("确定") { _, _ -> finish() }
                    .setNegativeButton("取消", null)
                    .show()
        } else
            finish()
    }
}
