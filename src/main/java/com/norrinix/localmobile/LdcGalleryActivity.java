/*
 * Reads the image URLs from the launching intent into ImageData entries, builds the gallery over
 * that list, then queues one download per position on a GalleryActivityLazyLoader that is handed
 * the activity. The adapter reads each entry's bitmap every time a cell is drawn, so a cell shows
 * its picture once its entry holds one and the gallery redraws it. getImageDataList and the public
 * adapter field expose the list and the adapter to other code. onDestroy stops the loader, so no
 * queued download goes on past the screen.
 */
package com.norrinix.localmobile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norrinix.localmobile.dataClass.ImageData;
import com.norrinix.localmobile.tools.GalleryActivityLazyLoader;

import java.util.ArrayList;

/**
 * Shows the images whose URLs come in the extras (count IT_9, URLs IT_11_0 onwards, screen width
 * IT_12_) in a gallery, one screen wide each. A GalleryActivityLazyLoader downloads them in
 * order; a cell stays black until its image is in. The close icon finishes the activity.
 */
public class LdcGalleryActivity extends LocalBaseActivity {

	/**
	 * Set in onCreate, so it points at the most recently created gallery.
	 */
	public static Context context = null;
	public BaseAdapter mGalleryViewAdapter = null;

	private ArrayList<ImageData> mImageDataList = null;
	private GalleryActivityLazyLoader mLazyLoader = null;
	private ImageView icon_close = null;
	private Gallery mGallery = null;
	/**
	 * Width of each cell in pixels; FILL_PARENT when the intent has no IT_12_ extra.
	 */
	private int ScreenWidth = Gallery.LayoutParams.FILL_PARENT;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.galleryview_layout);

		ScreenWidth = getIntent().getIntExtra("IT_12_", Gallery.LayoutParams.FILL_PARENT);
		// A missing count gives 0, an empty list and an empty gallery; a missing URL extra gives
		// an entry whose URL is null.
		int count = getIntent().getIntExtra("IT_9", 0);
		mImageDataList = new ArrayList<ImageData>();
		for (int i = 0; i < count; i++) {
			mImageDataList.add(new ImageData(null, null, getIntent().getStringExtra("IT_11_" + i)));
		}

		// The views and the adapter are built before any task is queued.
		initViews();

		mLazyLoader = new GalleryActivityLazyLoader(this);
		for (int i = 0; i < mImageDataList.size(); i++) {
			// Each download is queued with its list position, so position 2 is paired with the
			// third URL.
			mLazyLoader.addTask(i, mImageDataList.get(i).getImageUrl());
		}
	}

	@Override
	protected void onDestroy() {
		if (mLazyLoader != null) {
			// Nulling the field keeps a second destroy path from stopping the loader twice.
			mLazyLoader.destroyLazyLoader();
			mLazyLoader = null;
		}
		super.onDestroy();
	}

	public ArrayList<ImageData> getImageDataList() {
		return mImageDataList;
	}

	private void initViews() {
		icon_close = (ImageView) findViewById(R.id.gallery_close_icon);
		icon_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mGallery = (Gallery) findViewById(R.id.gallery_ll);
		mGalleryViewAdapter = new ImageListAdapter();
		mGallery.setAdapter(mGalleryViewAdapter);
	}

	/**
	 * One ImageView a cell over the activity's image list.
	 */
	private class ImageListAdapter extends BaseAdapter {

		public int getCount() {
			return mImageDataList.size();
		}

		public Object getItem(int position) {
			// Item and id are the position itself; the cells need nothing more from the adapter.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			// A recycled view already has its scale type and size, so only a new one is set up.
			if (convertView != null) {
				iv = (ImageView) convertView;
			} else {
				iv = new ImageView(LdcGalleryActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setLayoutParams(new Gallery.LayoutParams(ScreenWidth, Gallery.LayoutParams.FILL_PARENT));
			}
			// Until the entry has a bitmap the cell is black; a later getView for the same
			// position picks the bitmap up.
			if (mImageDataList.get(position).getImage() != null) {
				iv.setImageBitmap(mImageDataList.get(position).getImage());
			} else {
				iv.setImageDrawable(new ColorDrawable(Color.BLACK));
			}
			return iv;
		}
	}
}
