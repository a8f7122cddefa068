/*
 * Shows a list of images, passed in the intent, in a swipeable full-screen pager and keeps the
 * action bar title as the 1-based page number over the total. onCreate expects onAppendView to
 * have created mPager by the time super.onCreate returns. It reads the "images" list and the
 * "position" start index from the intent, then attaches the adapter and jumps to that page.
 * ImageAdapter inflates one page per item and loads non-PDF images into a zoomable view.
 */
package com.jaltero.activity.products;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.ncui.photoView.entitity.ImageItem;
import com.jaltero.newcore.R;
import com.jaltero.util.ImageUtil;
import com.jaltero.ncui.photoView.PhotoViewPager;
import com.jaltero.widgets.ProgressView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumActivity extends BaseViewActivity {
	/**
	 * Created in onAppendView and used in onCreate once super.onCreate has returned.
	 */
	ViewPager mPager;

	/**
	 * Null when the intent carries no "images" extra; getCount then reports zero pages.
	 */
	private List<ImageItem> mImages;
	private ImageAdapter mImageAdapter;

	@Override
	protected View onAppendView() {
		mPager = new PhotoViewPager(this);
		mPager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return mPager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to the first page when "position" is absent.
		mImages = getIntent().getParcelableArrayListExtra("images");
		int position = getIntent().getIntExtra("position", 0);

		if (mImages != null) {
			// For example, position 2 with five images gives the title "3/5".
			getSupportActionBar().setTitle((position + 1) + "/" + mImages.size());
		}

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the title in step with swipes, using the same 1-based format.
				getSupportActionBar().setTitle((position + 1) + "/" + mImages.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mImageAdapter = new ImageAdapter();
		mPager.setAdapter(mImageAdapter);
		// Called after setAdapter so that the requested page index refers to existing items.
		mPager.setCurrentItem(position);
	}

	class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImages == null ? 0 : mImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with no parent; the page is attached to the container only at the end of
			// this method.
			View view = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.item_photoview, null);
			final ProgressView progress = (ProgressView) view.findViewById(R.id.layout_progress);
			progress.setVisibility(View.GONE);

			final PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
			ImageItem image = mImages.get(position);
			photoView.setVisibility(View.GONE);
			String type = image.getType();
			String url = image.getUrl();
			image.getName();

			// A null type or any type other than "application/pdf" shows the photo view and loads
			// the image; a PDF item leaves both views hidden, so its page is blank.
			if (type == null || !type.equals("application/pdf")) {
				photoView.setVisibility(View.VISIBLE);
				// Asks ImageUtil for a URL of the image sized with 1280 and 720, and Picasso shows
				// the placeholder until it loads.
				String scaledUrl = ImageUtil.formatQiniuThumbnail(url, 1280, 720);
				Picasso.with(AlbumActivity.this)
						.load(scaledUrl)
						.placeholder(R.drawable.ic_placeholder_big)
						.into(photoView);
			}

			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page view itself, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because each page's key object is its own view.
			return view == object;
		}
	}
}
