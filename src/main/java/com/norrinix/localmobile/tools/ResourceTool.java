/*
 * Decodes app drawables into Bitmaps and caches a fixed set of header, tab-bar and category images
 * for reuse. The constructor calls loadResource at once, so each getter returns a ready Bitmap
 * until releaseResource drops the references; after that the getters return null until
 * loadResource runs again. Each decode goes through getImage, which shrinks ids on its fixed list
 * to three quarters of their size unless the caller asked for one unscaled image. getScaledImage
 * resizes any drawable by a percentage instead.
 */
package com.norrinix.localmobile.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class ResourceTool {
	
	private LocalDotComActivity mActivity;
	
	private Bitmap ImageUpperLogo;
	private Bitmap ImageUpperMenuBar;
	private Bitmap ImageLowerMenuBar;
	private Bitmap ImageUpperLocationBtn;

	private Bitmap Icon_home;
	private Bitmap Icon_home_active;

	private Bitmap Icon_search;
	private Bitmap Icon_search_active;

	private Bitmap Icon_profile;
	private Bitmap Icon_profile_active;

	private Bitmap Icon_more;
	private Bitmap Icon_more_active;
	
	private Bitmap ImageCategoryTabBg;
	
	/**
	 * One-shot flag set by the two-argument getImage. It is cleared only when a listed id consumes
	 * it, so after a call for an id outside the list it is still set for the next listed id.
	 */
	private boolean unscale=false;
	
	public ResourceTool(LocalDotComActivity activity){
		mActivity=activity;
		loadResource();
	}
	
	/**
	 * Each call decodes every image anew through getImage with scaling on. Listed ids such as the
	 * logo, top background and category tab background come back at three quarters size, while the
	 * tab icons and bar_bg keep their decoded size.
	 */
	public void loadResource(){
		
		ImageUpperLogo=getImage(R.drawable.local_logo);
		ImageUpperLocationBtn=getImage(R.drawable.btn_upper_location);
		ImageUpperMenuBar=getImage(R.drawable.topbackground);
		
		Icon_home=getImage(R.drawable.icon_home);
		Icon_home_active=getImage(R.drawable.icon_home_active);
		
		Icon_search=getImage(R.drawable.icon_search);
		Icon_search_active=getImage(R.drawable.icon_search_active);
		
		Icon_profile=getImage(R.drawable.icon_profile);
		Icon_profile_active=getImage(R.drawable.icon_profile_active);
		
		Icon_more=getImage(R.drawable.icon_more);
		Icon_more_active=getImage(R.drawable.icon_more_active);
		
		ImageCategoryTabBg=getImage(R.drawable.home_category_background);
		
		ImageLowerMenuBar=getImage(R.drawable.bar_bg);
		
	}
	
	/**
	 * Drops the cached references only; every getter returns null until loadResource runs again.
	 */
	public void releaseResource(){
		
		ImageUpperLogo=null;
		ImageUpperLocationBtn=null;
		ImageUpperMenuBar=null;
		ImageLowerMenuBar=null;
		
		Icon_home=null;
		Icon_home_active=null;
		
		Icon_search=null;
		Icon_search_active=null;
		
		Icon_profile=null;
		Icon_profile_active=null;
		
		Icon_more=null;
		Icon_more_active=null;
		
		ImageCategoryTabBg=null;
		
	}
	
	/**
	 * Sets the flag before decoding, so a listed id comes back at its decoded size instead of
	 * three quarters.
	 */
	public Bitmap getImage(int imageID, boolean unScaled){
		unscale=unScaled;
		return getImage(imageID);
	}
	
	public Bitmap getImage(int imageID)
	{
			Bitmap retBitMap=null;
			
			try{
				
				// Uses the activity's static Resources; any failure here or in resizing falls to
				// the catch below and yields null rather than throwing.
				Bitmap src=BitmapFactory.decodeResource(LocalDotComActivity.res, imageID);

				// Only ids in this list are shrunk; any other id is returned as decoded, whatever
				// the flag says.
				if(imageID==R.drawable.bluedot
					||imageID==R.drawable.cat_activities
					||imageID==R.drawable.cat_auto
					||imageID==R.drawable.cat_entertainment
					||imageID==R.drawable.cat_events
					||imageID==R.drawable.cat_food
					||imageID==R.drawable.cat_health
					||imageID==R.drawable.cat_home_services
					||imageID==R.drawable.cat_pets
					||imageID==R.drawable.cat_professional_services
					||imageID==R.drawable.cat_real_state
					||imageID==R.drawable.cat_restaurants
					||imageID==R.drawable.cat_shopping
					||imageID==R.drawable.category_active_state
					||imageID==R.drawable.cat_travel
					||imageID==R.drawable.category_button
					||imageID==R.drawable.icon_list_button
					||imageID==R.drawable.icon_direction_button
					||imageID==R.drawable.divider_button
					||imageID==R.drawable.down_arrow
					||imageID==R.drawable.green_background
					||imageID==R.drawable.local_logo
					||imageID==R.drawable.home_category_background
					||imageID==R.drawable.more_banner
					||imageID==R.drawable.map_button
					||imageID==R.drawable.icon_back
					||imageID==R.drawable.icon_setting
					||imageID==R.drawable.icon_camera
					||imageID==R.drawable.searchicon
					||imageID==R.drawable.weather_clodynight
					||imageID==R.drawable.weather_cloudyday
					||imageID==R.drawable.weather_night
					||imageID==R.drawable.weather_partlycloudyday
					||imageID==R.drawable.weather_partlycloudynight
					||imageID==R.drawable.weather_rain
					||imageID==R.drawable.weather_snow
					||imageID==R.drawable.weather_sunny
					||imageID==R.drawable.weather_thunderstorms
					||imageID==R.drawable.weather_windyday
					||imageID==R.drawable.weather_windynight
					||imageID==R.drawable.shadow_background
					||imageID==R.drawable.up_arrow
					||imageID==R.drawable.icon_more_about_button
					||imageID==R.drawable.icon_more_activities_button
					||imageID==R.drawable.icon_more_deals_button
					||imageID==R.drawable.icon_more_events_button
					||imageID==R.drawable.dot_active
					||imageID==R.drawable.dot_inactive
					||imageID==R.drawable.topbackground
					)
				{
					if(!unscale){
						// Integer math rounds down, so a 41 by 20 source becomes 30 by 15 (123/4
						// and 60/4).
						retBitMap=LocalDotComActivity.mCanvasTool.getBitmapResized(src, (src.getWidth()*3/4), (src.getHeight()*3/4));
					}else{
						//unscale the bitmap this instant
						retBitMap=src;
						// Clearing the flag here limits the unscaled result to this one image.
						unscale=false;
					}
				}else{
					retBitMap=src;
				}
			}catch(Exception e){
				retBitMap=null;
			}
				
		return retBitMap; 
	}
	
	/**
	 * scale_size is a percentage: 50 on a 200 by 100 image gives 100 by 50, and 150 gives 300 by
	 * 150. Unlike getImage, nothing here catches exceptions, so they reach the caller.
	 */
	public Bitmap getScaledImage(int imageID, int scale_size)
	{
			Bitmap src=BitmapFactory.decodeResource(LocalDotComActivity.res, imageID);
			Bitmap retBitMap=LocalDotComActivity.mCanvasTool.getBitmapResized(src, (src.getWidth()*scale_size/100), (src.getHeight()*scale_size/ 100));
				
		return retBitMap; 
	}
	
	/**
	 * The getters return the cached Bitmaps themselves, shared by all callers, or null after
	 * releaseResource.
	 */
	public Bitmap getImageUpperLogo(){
		return ImageUpperLogo;
	}
	
	public Bitmap getImageUpperMenuBar(){
		return ImageUpperMenuBar;
	}
	
	public Bitmap getImageLowerMenuBar(){
		return ImageLowerMenuBar;
	}

	public Bitmap getIcon_home(){
		return Icon_home;
	}
	
	public Bitmap getIcon_home_active(){
		return Icon_home_active;
	}

	public Bitmap getIcon_search(){
		return Icon_search;
	}
	
	public Bitmap getIcon_search_active(){
		return Icon_search_active;
	}

	public Bitmap getIcon_profile(){
		return Icon_profile;
	}
	
	public Bitmap getIcon_profile_active(){
		return Icon_profile_active;
	}

	public Bitmap getIcon_more(){
		return Icon_more;
	}
	
	public Bitmap getIcon_more_active(){
		return Icon_more_active;
	}

	public Bitmap getImageCategoryTabBg(){
		return ImageCategoryTabBg;
	}
	
	public Bitmap getImageUpperLocationBtn(){
		return ImageUpperLocationBtn;
	}
	
}
