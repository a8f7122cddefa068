/*
 * Shows a swipeable gallery of image strings in a hosted fragment, titles the toolbar with the
 * shown position as "n/total", and lets the user remove images. The caller passes the images and
 * the start index through newIntent, and onCreate hands them to the fragment. The menu's remove
 * action marks the result as changed, so that onBackPressed returns the remaining list.
 */
package com.jaltero.modules.comm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.jaltero.BaseActivity
import com.jaltero.ncui.photoView.PhotoGalleryLocalFragment
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_photo_gallery.*

class PhotoGalleryActivity: BaseActivity() {

	companion object {
		/**
		 * The extra keys "images" and "current" must match the ones onCreate reads back.
		 */
		fun newIntent(context: Context, images: Array<String>, current: Int): Intent {
			return Intent(context, PhotoGalleryActivity::class.java).apply {
				putExtra("images", images)
				putExtra("current", current)
			}
		}
	}

	// Stays RESULT_CANCELED until at least one image is removed, and onBackPressed reports it as
	// the activity result.
	private var resultValue = Activity.RESULT_CANCELED

	private val galleryFragment = PhotoGalleryLocalFragment()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_photo_gallery)

		setSupportActionBar(toolbar29)
		toolbar29.setNavigationOnClickListener {
			onBackPressed()
		}

		val intent = intent
		val current = intent.getIntExtra("current", 0)

		val images = getIntent().getStringArrayExtra("images")
		// With no images the title is "0/0" and onCreate returns before the fragment is attached;
		// otherwise a start index of 0 with 5 images gives "1/5".
		if (images != null && images.isNotEmpty()) {
			supportActionBar!!.title = "${current + 1}/${images.size}"
		} else {
			supportActionBar!!.title = "0/0"
			return
		}

		val arguments = Bundle()
		arguments.putStringArray("imageUrls", images)
		arguments.putInt("current", current)
		galleryFragment.arguments = arguments
		galleryFragment.setOnPageItemChangedListener(object : PhotoGalleryLocalFragment.OnPhotoItemChangedListener {
			override fun onPhotoItemChange(currentItem: Int) {
				supportActionBar!!.title = "${currentItem + 1}/${galleryFragment.images.size}"
			}
		})

		supportFragmentManager.beginTransaction()
			.replace(R.id.container, galleryFragment)
			.commit()
	}


	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_photo_gallery, menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		if (item!!.itemId == R.id.action_remove) {
			galleryFragment.removeCurrent()

			supportActionBar!!.title = "${galleryFragment.current + 1}/${galleryFragment.images.size}"
			resultValue = Activity.RESULT_OK
		}

		return super.onOptionsItemSelected(item)
	}

	override fun onBackPressed() {
		val intent = Intent()
		if (resultValue == Activity.RESULT_OK) {
			// Toolbar navigation also goes through this method, so both back paths set the result.
			intent.putStringArrayListExtra("images", galleryFragment.images as ArrayList<String>)
		}
		setResult(resultValue, intent)
		finish()
	}
}
