package com.norrinix.localmobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Asks the user to confirm one number, then dials it; the activity closes on Back, on any
 * dismissal, or when the user returns to it after the call.
 */
public class MakePhoneCallActivity extends LocalBaseActivity {
	public static Context context = null;
	public static TelephonyManager mTelMgr;
	public static PhoneStateListener mListener;
	public static View CustomDialogContentView = null;
	private String		phoneNumber = null;
	private String		phoneNumberFormatted = null;
	private AlertDialog CallConfirmDialog = null;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * This function is used for OnCreate event handle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main_layout);
	    
	    try {
	        Bundle extras = getIntent().getExtras();
	        // With no extras, no dialog is shown and only the main layout is displayed.
	        if (extras != null) {
	            phoneNumber = extras.getString("IT_1");
		        phoneNumberFormatted = extras.getString("IT_2");
	            showCustomDialog(phoneNumberFormatted);
	        }
	    }
	    catch(Exception e) {
	    	
	    }
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 * This function is used for OnStart event handle
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 * This function is used for OnRestart event handle
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The dialer covers this activity during the call, so returning to it lands here and
		// closes it instead of showing the used confirmation screen again.
		finish();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 * This function is used for OnResume event handle
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 * This function is used for OnPause event handle
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 * This function is used for OnStop event handle
	 */
	@Override
	protected void onStop() {
		super.onStop();

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 * This function is used for OnDestroy event handle
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The static fields hold this activity, its dialog view and an inner listener that keeps a
		// reference to it; clearing them lets it go once the listener has unregistered itself.
		mListener = null;
		mTelMgr = null;
		context = null;
		CustomDialogContentView = null;
	}

	/**
	 * This function is used to make call when user confirm phone number
	 * @param phoneNumber
	 */
	public void makePhoneCall(String phoneNumber){
		// Registered before the call intent starts, so the OFFHOOK change is not missed.
		mListener = new CallEndedListener();
		mTelMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelMgr != null)
			mTelMgr.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse("tel:" + phoneNumber));
		startActivity(call);
	}
	
	/**
	 * This function is used to show confirmation dialog to ask user confirm phone number or not
	 * @param phoneNum
	 */
	public void showCustomDialog (String phoneNum) {
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	    CustomDialogContentView = inflater.inflate(R.layout.custom_info_popup_layout, null);
	    
	    TextView text_body = (TextView) CustomDialogContentView.findViewById(R.id.popup_body_tv);
	    text_body.setText("Do you want to make phone call to " + phoneNum + " ?");
	    text_body.setPadding(10,10,10,30);
	 
	    CallConfirmDialog = new AlertDialog.Builder(context).create();
	    CallConfirmDialog.setView(CustomDialogContentView);
	    CallConfirmDialog.setButton("Call", new DialogInterface.OnClickListener() {
	 
	      public void onClick(DialogInterface dialog, int whichButton) {
	     
	    	  // This dials the phoneNumber field, the IT_1 extra, while the dialog shows only the
	    	  // IT_2 text passed in as phoneNum.
	    	  makePhoneCall(phoneNumber);

	      }});
	 
	    CallConfirmDialog.setButton2("Back", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
		    	  finish();
	      }});

	    CallConfirmDialog.setOnDismissListener(dismissListener);
	    CallConfirmDialog.show();
	}
	
	/**
	 * This class is used to monitor call state to stop listening once the user hangs up the phone call
	 *
	 */
	class CallEndedListener extends PhoneStateListener {
		/**
		 * Set only on OFFHOOK, so an IDLE state reported before the call goes off hook is ignored;
		 * listening stops only after an OFFHOOK then IDLE pair.
		 */
		boolean called = false; 
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	super.onCallStateChanged(state, incomingNumber);
	    	if (state == TelephonyManager.CALL_STATE_OFFHOOK)
	    		called = true;
	        if (called && (state == TelephonyManager.CALL_STATE_IDLE)) {
	        	called = false;
	        	try { 
	        		// The activity may be gone by now, with mTelMgr cleared, so the manager is
	        		// fetched again.
	        		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }
	    }
	}

	/**
	 * Dismiss listener event for CallConfirmDialog
	 */
	protected DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    { 
         public void onDismiss(DialogInterface dialog) 
         {
        	 // Pressing either button also dismisses the dialog, so this finishes the activity
        	 // right after the call intent is started too.
        	 dialog.dismiss();
        	 finish();
         }
    };

}
