/*
 * Shows one image from a URL given in the launching intent, with a close icon that finishes the
 * activity. onCreate builds the layout, wires the views, reads the URL and then loads it with
 * AQuery into the layout's image view.
 */
package com.norrinix.localmobile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.androidquery.AQuery;

public class ViewImageActivity extends LocalBaseActivity {

	private ImageView icon_close = null;
	private ImageView show_image_layout_image = null;
	private View content = null;
	private AQuery aq;
	private String url;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_image_layout);
		initViews();
		// Null when the launching intent lacks this extra.
		url = getIntent().getStringExtra("IT_11_0");
		Log.v("OFF", "LdcGalleryActivity url:"+url);
		loadImage();

	}
	
	/**************************************
	 *  This function is used to load images from url into our views.
	 **************************************/
	private void loadImage(){
	    aq=new AQuery(this);
		
		// Memory and file caching are both turned off, and Float.MAX_VALUE as the ratio keeps the
		// image's own aspect ratio.
		aq.id(R.id.show_image_layout_image).image(url, false, false, 0, 0,null,0, Float.MAX_VALUE);

		aq.image(url);
	}
	
	/**************************************
	 * This function is used to initialize views.
	 **************************************/
	private void initViews() {
		icon_close = (ImageView) findViewById(R.id.show_image_layout_close);
		icon_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		show_image_layout_image = (ImageView) findViewById(R.id.show_image_layout_image);
		
		content = findViewById(R.id.show_image_layout_content);
		

	}
}
