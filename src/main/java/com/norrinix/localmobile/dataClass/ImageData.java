/*
 * Holds an image's bitmap together with its URL, title and description, exposed both as public
 * fields and through getters and setters.
 */
package com.norrinix.localmobile.dataClass;

import android.graphics.Bitmap;

public class ImageData {
	public Bitmap Image = null;
	public String ImageUrl = null;
	public String ImageTitle = null;
	public String ImageDescription = null;

	public ImageData(){}
	/**
	 * Shares the source's Bitmap instead of duplicating it, so resetImageData on either object
	 * recycles the bitmap the other still holds.
	 */
	public ImageData(ImageData mImageData){
		Image = mImageData.Image;
		ImageTitle = mImageData.ImageTitle;
		ImageDescription = mImageData.ImageDescription;
		ImageUrl = mImageData.ImageUrl;
	}
	public ImageData(String mImageTitle, String mImageDescription, String mImageUrl){
		ImageTitle = mImageTitle;
		ImageDescription = mImageDescription;
		ImageUrl = mImageUrl;
	}
	
	/**
	 * Copies only the three strings and leaves this object's Bitmap as it is.
	 */
	public void setImageData(ImageData mImageData){
		ImageTitle = mImageData.ImageTitle;
		ImageDescription = mImageData.ImageDescription;
		ImageUrl = mImageData.ImageUrl;
	}
	
	/**
	 * Bitmap.recycle frees the pixel memory. Image is then nulled, so this object no longer holds
	 * the recycled bitmap.
	 */
	public void resetImageData(){
		if(Image != null){Image.recycle(); Image = null;}
		ImageTitle = null;
		ImageDescription = null;
		ImageUrl = null;
	}
	
	public void setImage(Bitmap mImage){Image= mImage;}
	public Bitmap getImage(){return Image;}
	
	public void setImageTitle(String mImageTitle){ImageTitle = mImageTitle;}
	public String getImageTitle(){return ImageTitle;}

	public void setImageDescription(String mImageDescription){ImageDescription = mImageDescription;}
	public String getImageDescription(){return ImageDescription;}
	
	public void setImageUrl(String mImageUrl){ImageUrl = mImageUrl;}
	public String getImageUrl(){return ImageUrl;}
}
