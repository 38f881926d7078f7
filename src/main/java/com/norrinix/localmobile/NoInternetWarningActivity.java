package com.norrinix.localmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrinix.tools.NetworkHandlingTool;

/**
 * This class has been introduced to be displayed when device is not able to connect to server.
 * It keeps checking connectivity and finishes once a connection is available or the user quits.
 *
 */
public class NoInternetWarningActivity extends LocalBaseActivity{
	private NoInternetWarningActivity 				mActivity;
	private NetworkHandlingTool 	mNetworkHandlingTool;
	public  Context		context             = null;
	
	private SplashCounter splashCounterThread = new SplashCounter();
	
	private volatile boolean appPaused = false;
	private volatile boolean exitSplashCounter = false;
	
	public static TextView CustomDialogTitleView = null;
    public static View CustomDialogContentView = null;
	public static Resources res = null;
	private MenuItem exitMenuItem 	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		context= this;
		res = context.getResources();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.no_internet_layout);
		try{
			mNetworkHandlingTool = new NetworkHandlingTool(context);
			// Started only after the tool is built; if the constructor throws, the thread never
			// runs and nothing finishes the activity.
			startCountingThread();

		}catch (Exception e) {
		}
	}
	
	/**************************************
	 * This function is used to handle on resume event
	 **************************************/
	@Override
	protected void onResume() {
		super.onResume();
		appPaused = false;
	}
	
	/**************************************
	 * This function is used to handle On pause action.
	 **************************************/
	@Override
	protected void onPause() {
		super.onPause();
		appPaused = true;
	}

	/**************************************
	 * This function is used to handle Activity/application ondestory action.
	 **************************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The polling thread ends with this activity; a recreated screen polls with its own.
		destroySplashCounter();
	}
	
	/**
	 * This function is used to save internet connectivation status
	 * @param internet_connectivity
	 */
	private void saveResult(boolean internet_connectivity){
		Intent intent = new Intent();
		intent.putExtra("IT_13_", internet_connectivity);	  
	    // The caller gets result code 3, with the connectivity flag in extra IT_13_.
	    setResult(3, intent);
	}
	
	/**
	 * invoked when a key is pressed.
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key press is consumed, so keys are acted on only when released; this keeps Back
    	// from closing the activity directly.
    	return true;
    }
    
    /**
	 * invoked when a key is released.
	 */
    @Override
    public boolean onKeyUp(int keyCode,
			final KeyEvent event) {
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showCustomDialog();
			return true;

		default:
			return super.onKeyUp(keyCode, event);
		}
    }
	
	/**
	 *  This thread will check every 2 seconds whether a connection is available again
	 *
	 */
	class SplashCounter extends Thread{
		
		@Override
		public void run() {
			try {
				// Ends only when a connection is found or exitSplashCounter is set, by the quit
				// dialog's Yes or by onDestroy. Because the flag is read after each 2 second sleep,
				// quitting can take up to 2 seconds to close the screen.
				while(!exitSplashCounter) {
					Thread.sleep(2000);
					// While paused, no checks are made, but the loop keeps sleeping and waking
					// every 2 seconds.
					if(!Thread.interrupted() && !appPaused){
						boolean value = mNetworkHandlingTool.checkConnectivity();
						if(value){
							exitSplashCounter = value;
							break;
						}else{
							continue;
						}
					
					}

				}
			} catch (InterruptedException e) {	
			} catch (Exception e){
			}
			
			// Runs however the loop ended: connection found, quit confirmed, activity destroyed, or
			// an exception. It reports the tool's current network state rather than the loop's
			// value.
			saveResult(mNetworkHandlingTool.getIsNetworkAvailable());
			
			finish();
		}
	}
	/**
     * This function is used to start splash screen counter
     */
	private void startCountingThread() {
		// One below normal priority, so the polling thread yields to the UI thread.
		splashCounterThread.setPriority(Thread.NORM_PRIORITY - 1);
		splashCounterThread.start();
	}
	
	/**
	 * This function is used to destroy splash counter
	 */
	public void destroySplashCounter(){
		try{
			exitSplashCounter = true;
		}catch (Exception e) {
		}
	}
	
	/**************************************
	 * This function is used to show custom exit dialog when user press back button
	 **************************************/
	public void showCustomDialog(){
		  	CustomDialogTitleView = new TextView(this);
	  	    CustomDialogTitleView.setText(mActivity.getString(R.string.quit_confirm_title));
	  	    CustomDialogTitleView.setTextSize(18);
	  	    CustomDialogTitleView.setGravity(Gravity.CENTER);
	  	    
		    LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		    CustomDialogContentView = inflater.inflate(R.layout.custom_info_popup_layout, null);
		    
		    TextView text_body = (TextView) CustomDialogContentView.findViewById(R.id.popup_body_tv);
		    text_body.setText(mActivity.getString(R.string.quit_confirm_msg));
		    text_body.setPadding(10,10,10,30);
		    
		    // showDialog builds dialog 0 through onCreateDialog only on its first call and reuses
		    // that dialog afterwards.
		    mActivity.showDialog(0);
	}
	
	/**************************************
	 * This function is used to show a custom alert dailog
	 **************************************/
	@Override
	protected Dialog onCreateDialog (int id){
		return new AlertDialog.Builder(context)
	         .setCustomTitle(CustomDialogTitleView)
	        .setView(CustomDialogContentView)
	        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	destroySplashCounter();
	            }
	        })
	        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	            // No only closes the dialog, and the connectivity checks go on.
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        })
	        .create();
	}

	/**************************************
	 * This function is used to handle menu events.
	 **************************************/
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		 boolean refValue = false;
		 // Only the exit item is handled; any other item returns false.
		 if(item == exitMenuItem){
			 showCustomDialog();
			 refValue = true;
		}
		return refValue;
	}
	
	/**************************************
	 * This function is used to show menu items.
	 **************************************/
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		exitMenuItem = menu.add(mActivity.getString(R.string.exit_application));
		return true;
	}
}
