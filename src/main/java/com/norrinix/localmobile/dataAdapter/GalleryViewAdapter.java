/*
 * Reuses the parent adapter's cells and only changes their layout so each one fills the gallery in
 * both directions, making one image a screen wide.
 */
package com.norrinix.localmobile.dataAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.norrinix.localmobile.LocalDotComActivity;

/**
 * The full-screen gallery of the business profile images: the same cells as
 * BusProfileGalleryViewAdapter, each filling the gallery.
 */
public class GalleryViewAdapter extends BusProfileGalleryViewAdapter{

	public GalleryViewAdapter(LocalDotComActivity activity, byte State)
    {
		super(activity, State);
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds and fills the cell; this class only adjusts its size.
		View view = super.getView(position, convertView, parent);
		// Only a newly made cell is resized; a recycled one already has these parameters.
		if(view != null && view != convertView)
		{
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		}
		return view;
	}
}
