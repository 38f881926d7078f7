/*
 * Builds a full-screen image gallery from galleryview_layout and lets the activity close it. The
 * constructor stores the activity and TargetState and then calls init. init inflates the layout
 * and wires the close icon to handleBackKeyPress(TargetState). It then attaches a
 * GalleryViewAdapter and restores the selection saved in the shared ldc object. Callers take the
 * view from getView, refresh it with update or updateGallery, and drop every reference with
 * deinit.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.dataAdapter.GalleryViewAdapter;

public class BusinessProfileGalleryViewHolder {
	
	private String Tag=null;
	private LocalDotComActivity mActivity=null;
	private View mView=null;
	 private ImageView icon_close=null;
	private Gallery mGallery=null; 
	public  GalleryViewAdapter mGalleryViewAdapter=null; 
	private byte TargetState;
	public BusinessProfileGalleryViewHolder(LocalDotComActivity mActivity, byte TargetState) {
		super();
		this.mActivity=mActivity;
		this.TargetState=TargetState;
		
		init();
	}
	 public void init()
	 {
		 try
		 {
		 // The inflater comes from the static activity context, not from mActivity.
		 LayoutInflater inflater = (LayoutInflater) LocalDotComActivity.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		 mView =  inflater.inflate( R.layout.galleryview_layout, null); 
		 icon_close=(ImageView)mView.findViewById(R.id.gallery_close_icon);
		 icon_close.setOnClickListener(new View.OnClickListener() {          				
	            @Override
	            public void onClick(View arg0) 
	            {
	            	if(Tag!=null)Log.e(Tag, "*** "+Tag+" handleBackKeyPress TargetState :  "+TargetState);
	            	mActivity.handleBackKeyPress(TargetState) ;
	            }
		 
	 });
		 mGallery = (Gallery) mView.findViewById(R.id.gallery_ll);
	 mGalleryViewAdapter = new GalleryViewAdapter(mActivity, TargetState);  	 
		 mGallery.setAdapter(mGalleryViewAdapter);
		 // The saved selection is applied only if it is a valid position: with 5 items, a saved 3
		 // is selected, while -1 or 5 leaves the gallery at its default.
		 if(LocalDotComActivity.ldc.getGallerySelection()>-1 && LocalDotComActivity.ldc.getGallerySelection()<mGalleryViewAdapter.getCount())
			 mGallery.setSelection(LocalDotComActivity.ldc.getGallerySelection());
		 }
		 catch(Exception e)
		 {
			 // If init fails partway, later fields stay null and getView can return null.
			 if(Tag!=null)Log.e(Tag, "*** "+Tag+" init e :  "+e);
		 }
	 }
	 public void update()
	 {
		 // This only redraws the view; updateGallery is the call that makes the gallery re-read
		 // the adapter's data.
		 if( mView!=null ) mView.invalidate();
	 }
	/**
	 * After deinit, getView and getGalleryView return null and updateGallery does nothing.
	 */
	public void deinit()
	{
		mGallery=null;
		icon_close=null;
		mGalleryViewAdapter=null;
		mView=null;
		Tag=null;
		mActivity=null;
	}
	public View getView()
	{
		return mView;
	}
	
	public void updateGallery()
	{
		try{
			if(mGalleryViewAdapter!=null) mGalleryViewAdapter.notifyDataSetChanged();
			
		}catch (Exception e) {
		}
	}
	public  Gallery getGalleryView() {
		return mGallery;
	}
}
