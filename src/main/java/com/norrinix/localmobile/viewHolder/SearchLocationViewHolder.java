/*
 * Drives the location search screen: an upper bar with a text field, a cancel button and a
 * progress spinner, and below it a list view backed by LocationListViewAdapter. On init, a
 * GoogleLocationData is created and filled with locations stored in the local database. Pressing
 * Enter with non-empty text shows the progress bar and posts the text to SearchHandler. The
 * handler hides the keyboard, URL-encodes the text, replaces the GoogleLocationData with a fresh
 * search and reports a failure or an empty result with a dialog. It then calls update, which hides
 * the progress bar and refreshes the adapter and both views.
 */
package com.norrinix.localmobile.viewHolder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.localmobile.dataAdapter.LocationListViewAdapter;
import com.norrinix.localmobile.listener.RDOnClickListener;
import com.norrinix.tools.GoogleLocationData;

public class SearchLocationViewHolder {

	private LocalDotComActivity mActivity		=	null;	
	
	private View UpperBaseView 					=  null;
	private View MainBaseView 					=  null;
	
	private ListView mListView					=	null;
	
	private LocationListViewAdapter mLocationListViewAdapter	=	null;
	
	
	private ImageView Cancel_iv					=	null;
	private EditText LocationEditText			=	null;
	private ProgressBar mProgressBar			=	null;
	
	private GoogleLocationData mGoogleLocationData = null;
	
	private byte TargetState;
	
	//--------------------Handlers------------------------------
	final Handler SearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try{
        			String searchString = (String) msg.obj;
        		
        			InputMethodManager imm = (InputMethodManager) LocalDotComActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        		    imm.hideSoftInputFromWindow(LocationEditText.getWindowToken(), 0);
		
					String searchEncodedString = LocalDotComActivity.mBaseTool.getURLEncodedString(searchString);
					
					// Each search discards the previous result object, including the list loaded
					// from the database in init, before building a new one.
					if(mGoogleLocationData!=null){
						mGoogleLocationData.destroy();
						mGoogleLocationData = null;
					}
					
					mGoogleLocationData = new GoogleLocationData(LocalDotComActivity.context, searchEncodedString, true);
					
					// The connection error is checked before the result count, so an error shows
					// only the connection message; both messages use the same dialog kind.
					if(mGoogleLocationData.getErrorOccured()){
						
						mActivity.set_dialog_message( "No internet connection. Please connect and try again." );
						mActivity.showCustomDialog( 2 );
					}
					else if(mGoogleLocationData.getResultDataListSize()<1){
						mActivity.set_dialog_message( "There are no results for this location. Please try a different location name or zip code." );
						mActivity.showCustomDialog( 2 );
					}
					
					// update runs on success, on an empty result and, through the catch, on any
					// exception, so the progress bar shown on Enter is hidden again in each of
					// these cases.
					update();
					
						
				
				}catch(Exception e){
					update();
				}
        	
        	
        }
	};	
	
	
	
	
	//----------------------CONSTRUCTOR-------------------------------------------
	
	public SearchLocationViewHolder(LocalDotComActivity Activity, byte target){
		mActivity = Activity;
		TargetState = target;
		
		init();
	}
	
	
	
	
	
	
	
	//--------------------INIT---------------------------------------------
	
	public void init(){
		try{
		
			if(UpperBaseView==null){
				
				LayoutInflater layoutInflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				UpperBaseView = layoutInflater.inflate(R.layout.search_location_upper_layout, null);

				
				
				
			}
			
			if(UpperBaseView!=null){

				Cancel_iv = (ImageView)UpperBaseView.findViewById(R.id.search_location_upper_cancel);
				// The cancel button is wired to the shared RDOnClickListener with this holder's
				// target state; the action it performs is decided there.
				Cancel_iv.setOnClickListener(new RDOnClickListener(mActivity, (byte) 29, TargetState, -1));
				// Fills mGoogleLocationData with the stored locations, so getGoogleLocationData
				// returns them before any search has run.
				getLocationDataFromDb();
			
				mProgressBar = (ProgressBar)UpperBaseView.findViewById(R.id.search_location_upper_loading);
				setProgressBarVisibility(false);
				
			
				LocationEditText = (EditText)UpperBaseView.findViewById(R.id.search_location_upper_edittext);
				LocationEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				LocationEditText.setOnKeyListener(new View.OnKeyListener() {

				    @Override
				    public boolean onKey(View v, int keyCode, KeyEvent event){
				    	
				    	boolean result = false;
				    	
				        if(event.getAction() == KeyEvent.ACTION_DOWN){
				        	
				        	// Every Enter key-down is consumed, even when the field is empty, so
				        	// the EditText does not handle it further; only non-empty text starts
				        	// a search.
				        	if(keyCode==KeyEvent.KEYCODE_ENTER){
				        		
				        		result = true;
				        		
				        		if(LocationEditText.getText().toString().length()>0){
				        			setProgressBarVisibility(true); 
				 					Message msg = SearchHandler.obtainMessage();
									msg.obj = LocationEditText.getText().toString();
									
									SearchHandler.sendMessage(msg);
				        			
				        		}
				        		
				        		
				        		
				        	}
				        	
				        }
				    return result;
				    }
				});
			}
			
			
			if(MainBaseView==null){
				
				LayoutInflater layoutInflater = (LayoutInflater) LocalDotComActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				MainBaseView = layoutInflater.inflate(R.layout.search_location_listview_layout, null);
				
			}
			
			if(MainBaseView!=null){
			
				mListView = (ListView)MainBaseView.findViewById(R.id.search_location_listview_lv);
				// The adapter is created and attached once; later init calls find the same list
				// view again but keep the existing adapter.
				if(mLocationListViewAdapter==null){
					mLocationListViewAdapter = new LocationListViewAdapter(mActivity);
					mListView.setAdapter(mLocationListViewAdapter);
				}
			
			}
		
		}catch(Exception e){
			
			
		}
	}
	
	
	public void update(){
		try{
			
			setProgressBarVisibility(false);
		
			if(getUpperBaseView()!=null){
				getUpperBaseView().invalidate();
			}
		
			if(mLocationListViewAdapter!=null){
				mLocationListViewAdapter.notifyDataSetChanged();
			}
			
			if(getView()!=null){
				getView().invalidate();
			}
		}catch(Exception e){}
		
	}




	public void destroy(){
	
		// Hides the keyboard through the canvas tool; it does nothing if the tool or the text
		// field is missing.
		hideKeyBoard();
		
		mLocationListViewAdapter 				= null;
		mGoogleLocationData						= null;
		
		UpperBaseView 				= null;
		MainBaseView 				= null;
		mActivity						= null;
		
	}
	
	
	
	
	
	
	
	//-----------------------------GET_VIEWS------------------------------------------------------
	public View getUpperBaseView(){
		return UpperBaseView;
	}
	public View getView(){
		return MainBaseView;
	}
	public EditText getLocationEditText(){
		return LocationEditText;
	}
	public GoogleLocationData getGoogleLocationData(){
		return mGoogleLocationData;
	}
	
	//-------------------------------------------------------------------------------------------
	public void hideKeyBoard(){
		
		if(LocalDotComActivity.mCanvasTool != null && LocationEditText != null){
			LocalDotComActivity.mCanvasTool.hideKeyboard(LocationEditText);
		}
	}
	
	//-----------------------------Location Data----------------------------
	 public void getLocationDataFromDb(){
		 if(mGoogleLocationData!=null){
			 mGoogleLocationData.destroy();
             mGoogleLocationData = null;
		 }
		 // The context-only constructor builds a holder whose mResultDataList is then filled in
		 // place by the database tool; if no database tool exists, the list is left as
		 // constructed.
		 mGoogleLocationData = new GoogleLocationData( LocalDotComActivity.context );
		 if(LocalDotComActivity.mDbTool!=null){
			LocalDotComActivity.mDbTool.generateLocationList(mGoogleLocationData.mResultDataList);
		 }
	 }
	//-------------------------ProgressBar--------------------------------
	public void setProgressBarVisibility(boolean Visibility){
		
		if(mProgressBar!=null){
			if(Visibility){
				mProgressBar.setVisibility(View.VISIBLE);
				// bringToFront moves the spinner to the top of its parent's drawing order so
				// sibling views do not cover it; hiding uses INVISIBLE, so its space stays
				// reserved.
				mProgressBar.bringToFront();
			}
			else{
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			
			mProgressBar.invalidate();
		}
		
	}
	
	
	
	
	
	
}
