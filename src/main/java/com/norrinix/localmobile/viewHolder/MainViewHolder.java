/*
 * Inflates the application's main layout and keeps its base, upper, body, lower and progress
 * regions, plus a spinner, for other code to fill. A progress indicator is shown or hidden by
 * sending a message to a handler. The view change therefore runs on the thread whose looper the
 * handler was built on, whichever thread calls showProgressBar or hideProgressBar. destroy
 * releases all references.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;

public class MainViewHolder{

	private LocalDotComActivity mActivity = null;
	private View MainBaseView = null;
	private RelativeLayout LdcBaseLayout = null;
	private LinearLayout LdcUpperLL = null;
	private LinearLayout LdcBodyLL = null;
	private LinearLayout LdcLowerLL = null;
	private LinearLayout LdcBodyProgress = null;
	private Spinner spinner_item = null;
	
	public MainViewHolder(LocalDotComActivity activity){
		mActivity = activity;
		init();
	}
	
	public void init(){
		// The layout is inflated without a parent; the caller attaches getView to its own
		// container.
		MainBaseView = ((LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ldc_main_layout, null);
    	LdcBaseLayout = (RelativeLayout) MainBaseView.findViewById(R.id.LdcBaseLayout);
    	LdcUpperLL = (LinearLayout) MainBaseView.findViewById(R.id.LdcUpperLL);
    	LdcBodyLL = (LinearLayout) MainBaseView.findViewById(R.id.LdcBodyLL);
    	LdcLowerLL = (LinearLayout) MainBaseView.findViewById(R.id.LdcLowerLL);
    	LdcBodyProgress = (LinearLayout) MainBaseView.findViewById(R.id.LdcBodyProgress);
    	spinner_item = (Spinner) MainBaseView.findViewById(R.id.business_profile_spinner);
	}
	
	public void destroy(){
		// When a progress view is recorded, this queues a hide message before the references are
		// released.
		if(mProgressView!=null)
			hideProgressBar();
		LdcUpperLL = null;
		LdcBodyLL = null;
		LdcLowerLL = null;
		LdcBodyProgress = null;
		LdcBaseLayout = null;
		
		MainBaseView = null;
		mActivity = null;
		spinner_item = null;
	}
	
	public View getView(){
		return MainBaseView;
	}
	
	public RelativeLayout getLdcBaseLayout(){
		return LdcBaseLayout;
	}
	
	public LinearLayout getUpperLayout(){
		return LdcUpperLL;
	}
	
	public LinearLayout getBodyLayout(){
		return LdcBodyLL;
	}
	
	public LinearLayout getLowerLayout(){
		return LdcLowerLL;
	}
	
	public Spinner getSpinner(){
		return spinner_item;
	}
	
	/**
	 * Set while a progress view is shown and cleared when it is hidden.
	 */
	private View mProgressView;
    /**
     * Built with no looper argument, so it uses the looper of the thread that creates this holder.
     */
    final Handler showProgressBarMsgHandler = new Handler() { 
    	
        @Override
        public void handleMessage(Message msg) { 
        	try{
        	// The text "show" inflates a fresh progress view and replaces any child of the
        	// progress region, so repeated shows leave only one indicator. Any other text clears
        	// the region. A null or non-text obj throws, and the catch ignores it.
        	if(((String)msg.obj).equals("show")){
        		if(LdcBodyProgress!=null){
        			LayoutInflater inflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        			mProgressView = inflater.inflate(R.layout.progressbar, null);
        			if(LdcBodyProgress.getChildCount()>0)
        				LdcBodyProgress.removeAllViews();
        			LdcBodyProgress.addView(mProgressView);
        			// Raises the progress region above its siblings so the indicator covers the
        			// body.
        			LdcBodyProgress.bringToFront();
        			LdcBodyProgress.invalidate();
        		}
        	}else{
        		if(LdcBodyProgress!=null){
        			if(LdcBodyProgress.getChildCount()>0)
        				LdcBodyProgress.removeAllViews();
        			mProgressView = null;
        		}
        	}
        	}catch(Exception e){
        	}
        } 
    };
	 
    public void showProgressBar(){
    	
       		Message msg = showProgressBarMsgHandler.obtainMessage();
            msg.obj = "show";
            showProgressBarMsgHandler.sendMessage(msg);
      
	}
	
	public void hideProgressBar(){
		Message msg = showProgressBarMsgHandler.obtainMessage();
        msg.obj = "hide";
        showProgressBarMsgHandler.sendMessage(msg);
		
	}
	

}
