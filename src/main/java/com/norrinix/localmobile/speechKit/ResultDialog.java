/*
 * Shows the speech result screen as a full-window, untitled, cancelable dialog with two image
 * buttons. Both buttons close it through the activity's dismissNewDialog with the id 11, and retry
 * then calls the activity's speech button handler to start again.
 */
package com.norrinix.localmobile.speechKit;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class ResultDialog extends Dialog {

	private LocalDotComActivity mActivity = null;

	private String _text;
	private String _level;
	private boolean _recording;

	/**
	 * Uses the activity's static context and a transparent theme; the window feature has to be
	 * requested before setContentView, or Android throws.
	 */
	public ResultDialog(LocalDotComActivity activity) {
		super(LocalDotComActivity.context, R.style.Theme_Transparent3);
		mActivity = activity;

		_text = null;
		_level = null;
		_recording = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE); //hide the title bar
        setContentView(R.layout.speechkit_result);
        setCancelable(true);
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.gravity = Gravity.CENTER_VERTICAL;
        layout.width = WindowManager.LayoutParams.FILL_PARENT;
        layout.height = WindowManager.LayoutParams.FILL_PARENT;
        // Wires the buttons only after setContentView, since findViewById searches that layout.
        setClickListener();
	}

    private void setClickListener() {
    	ImageView btn_cancel = (ImageView)findViewById(R.id.btn_cancel);
    	btn_cancel.setOnClickListener(new View.OnClickListener() {  
    		@Override
            public void onClick(View v) {  
    			// Cancel only closes the dialog.
    			mActivity.dismissNewDialog(11);
            }  
        });
    	ImageView btn_retry = (ImageView)findViewById(R.id.btn_retry);
    	btn_retry.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {
    			// Retry closes the dialog, as cancel does, and runs the activity's speech button
    			// handler again.
    			mActivity.dismissNewDialog(11);
    			mActivity.handleSpeechKitBtnPressed();
            }  
        });
    }
}
