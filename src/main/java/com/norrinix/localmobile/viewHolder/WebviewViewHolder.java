/*
 * Wraps a WebView inflated from a layout so an activity can show a web page inside its own screen.
 * The constructor stores the activity and URL and runs init, which loads that URL through update.
 * Later update calls reuse the inflated view and load a new address. A private WebViewClient keeps
 * followed links in the same WebView and drives the activity's loading overlay around each page
 * load. destroy drops the references, after which getView and getWebView return null.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class WebviewViewHolder {
	private String Url = null;
	private LocalDotComActivity mActivity = null;
	private View MainBaseView = null;
	private WebView mWebView = null;

	public WebviewViewHolder(LocalDotComActivity activity, String url) {
		mActivity = activity;
		this.Url = url;
		init();
	}

	public void init() {
		update(Url);
	}

	public void update(String url) {
		try {
			// The layout is inflated only once; repeated update calls reuse it and only
			// reconfigure and reload the WebView.
			if (MainBaseView==null) {
				LayoutInflater layoutInflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				MainBaseView = layoutInflater.inflate(R.layout.webview_layout, null);
			}
			if (MainBaseView!=null) {
				mWebView = (WebView) MainBaseView.findViewById(R.id.webview_main);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setBuiltInZoomControls(false);
				mWebView.setBackgroundColor(LocalDotComActivity.res.getColor(R.color.COLOR_TRANSPARENT));
				mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
				mWebView.setWebViewClient(new MyWebViewClient()); 
				mWebView.loadUrl(url);
			}
		} catch (Exception e) {
            
        } 
	}

	public void destroy() {
		mWebView = null;
		MainBaseView = null;
		mActivity = null;
	}

	private class MyWebViewClient extends WebViewClient {  
		/**
		 * Returning true tells the WebView that this method handled the navigation; the explicit
		 * loadUrl then performs it in this same view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String url){
			view.loadUrl(url); 
			return true; 
		}
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
            // Shows the activity's loading overlay; onPageFinished hides it again, so each page
            // load pairs the two calls. After destroy the WebView may still load, with no activity.
            if (mActivity != null)
            	mActivity.showMainViewLoadingCanvas();
        }   
        @Override
        public void onPageFinished(WebView view, String url) {               	     
        	// The try block covers the case where destroy has already cleared mActivity, so a
        	// finish event that arrives late does nothing.
        	try{  
        		mActivity.hideMainViewLoadingCanvas();
        	}catch(Exception e ){  
        		
        	}
        }    
        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        	super.onUnhandledKeyEvent(view, event);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        }
	} 
    
	public View getView() {
		return MainBaseView;
	}

	public WebView getWebView() {
		return mWebView;
	}
}
