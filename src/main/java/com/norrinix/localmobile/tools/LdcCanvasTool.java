/*
 * Adds text entry dialogs and font helpers to the shared canvas tool. createTextEditScreen builds
 * an AlertDialog around one EditText whose title, line mode and keyboard action depend on a type
 * code. When Ok is pressed, the entry is written into the app's state for that code, as a search
 * term, a review title or body, or an email recipient, and the matching view is refreshed.
 * showKeyboard and hideKeyboard wrap the input method service and swallow its failures.
 */
package com.norrinix.localmobile.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.tools.CanvasTool;
import com.norrinix.tools.RectData;

public class LdcCanvasTool extends CanvasTool {
    
    private LocalDotComActivity mActivity = null;
           
    /**
     * Type code of the most recently opened box, -1 until the first box opens. The Ok handler
     * reads this field at click time, not the argument.
     */
    private byte iTextbox_type = -1;
    private Typeface font_georgia = null;
    private Typeface font_Verdana = null;
    
    public LdcCanvasTool(LocalDotComActivity activity) {
        super(LocalDotComActivity.context);
    	this.mActivity = activity;
    	// Verdana is loaded once from the app's assets and reused by setFONT_Verdana.
    	font_Verdana = Typeface.createFromAsset(LocalDotComActivity.context.getAssets(), "fonts/Verdana.ttf"); 
    }
           
    public boolean SaveSignatureImage(byte AppState, RectData CanvasArea) {
        return false;
    }
    
    /**
     * Type codes are 0 for search, 1 and 3 for a review title, 2 and 4 for a review body, and 6
     * and 7 for an email recipient. Type 5 and any other value get the generic Enter Text box, and
     * their Ok only hides the keyboard. Types 1 and 2 write to the business profile's review,
     * while 3 and 4 write to the user profile's.
     */
    public void createTextEditScreen(Context context, byte textbox_type, String previousText) {
        iTextbox_type = textbox_type;
        
        String title = null;
        String message = null;
        
        // message becomes previousText when isStringValid accepts it, else the title. It is only
        // used as the hint, which is set only when previousText is rejected, so the hint is the
        // title. For type 2 with rejected text, the hint reads Write Review:.
        if (textbox_type == 1 || textbox_type == 3) {
        	title = "Enter Title:";
        	if (LocalDotComActivity.mBaseTool.isStringValid(previousText)) {
        		message = previousText;
        	}
        	else {
        		message = title;
        	}
        }
        else if (textbox_type == 2 || textbox_type == 4) {
        	title = "Write Review:";
        	if (LocalDotComActivity.mBaseTool.isStringValid(previousText)) {
        		message = previousText;
        	} 
        	else {
        		message = title;
        	}
        }     
        else if (textbox_type == 6 || textbox_type == 7) {
        	title = "Enter Recipient Email Address:";
        	if (LocalDotComActivity.mBaseTool.isStringValid(previousText)) {
        		message = previousText;
        	} 
        	else {
        		message = title;
        	}
        }   
        else if (textbox_type == 0) {
        	title = "Search Businesses";
        	if (LocalDotComActivity.mBaseTool.isStringValid(previousText)) {
        		message = previousText;
        	} 
        	else {
        		message = title;
        	}
        }                   
        else {
        	title = "Enter Text: ";
        	if (LocalDotComActivity.mBaseTool.isStringValid(previousText)) {
        		message = previousText;
        	} 
        	else {
        		message = title;
        	}
        }              
        
        AlertDialog.Builder alert = new AlertDialog.Builder(context);  
         
        alert.setMessage(title);         
        // Set an EditText view to get user input   
        final EditText input = new EditText(context);
        
        // Only review bodies allow several lines; every other type is single line.
        if (textbox_type == 2 || textbox_type == 4) {
            input.setSingleLine(false);     
        }
        else {
            input.setSingleLine(true);     
        }

        // Types 0 and 5 show a search key on the keyboard. When text is preset, focusing selects
        // all of it so typing replaces it.
        if (textbox_type == 0 || textbox_type == 5) {
    		if (LocalDotComActivity.mBaseTool.isStringValid(previousText)) {
    			input.setSelectAllOnFocus(true);
    		}   
            input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);            
        }        
        
 		// Preset text is editable in place; otherwise the box starts empty and shows the hint.
 		if (LocalDotComActivity.mBaseTool.isStringValid(previousText)) {
			input.setText(previousText, TextView.BufferType.EDITABLE);
		}
 		else {
		    input.setHint(message);
 		}
		
        alert.setView(input);         
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener( ) {  
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {   
            	// The keyboard is hidden before the entry is applied, on Ok and on Cancel alike.
            	hideKeyboard(input);
            	// The term is stored in every case, but the search only starts when the main view
            	// holder and its title bar exist. Starting it repaints the title bar, resets the
            	// page number, sets app state 7 and then sends the tracking call, whose failures
            	// are ignored.
            	if (iTextbox_type == 0) {
                	LocalDotComActivity.ldc.setSearchTerm(input.getText().toString());
            		if (input.getText().toString() != null && LocalDotComActivity.mMainViewBodyHolder != null && LocalDotComActivity.mMainViewBodyHolder.getCanvasMainMenuTitleBar() != null) {
            			LocalDotComActivity.mMainViewBodyHolder.getCanvasMainMenuTitleBar().repaint();
            			LocalDotComActivity.ldc.resetPageNum();
            			LocalDotComActivity.ldc.setAppState((byte) 7);
            			
            			try {
			    	    	mActivity.setDetailScreenVisitingFrom("Type-in Search");
			                mActivity.sendOmniture("Type-in Search", LocalDotComActivity.ldc.getSearchTerm(), LocalDotComActivity.ldc.getSearchTerm(), false);
			            }
			            catch(Exception e) {
			                
			            }            			
            		}
            	}
            	else if (iTextbox_type == 1) {
            		// Each review branch writes only when both the profile data and its review
            		// data exist, then refreshes the review view if its holder exists.
            		if (LocalDotComActivity.ldc.getBusinessProfileData() != null && LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData() != null) {
                        LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().setTitle(input.getText().toString());
                        if (LocalDotComActivity.mWriteReviewViewHolder != null) {
                        	LocalDotComActivity.mWriteReviewViewHolder.update();
                        }
            		}
            	}                
            	else if (iTextbox_type == 3) {
            		if (LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null && LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
                    	LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().setTitle(input.getText().toString());
                        if (LocalDotComActivity.mUserProfileWriteReviewViewHolder != null) {
                        	LocalDotComActivity.mUserProfileWriteReviewViewHolder.update();
                        } 
            		}
            	}                
            	else if (iTextbox_type == 2) {
            		if (LocalDotComActivity.ldc.getBusinessProfileData() != null && LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData() != null) {
            			LocalDotComActivity.ldc.getBusinessProfileData().getWriteReviewData().setContent(input.getText().toString());
                        if (LocalDotComActivity.mWriteReviewViewHolder != null) {
                        	LocalDotComActivity.mWriteReviewViewHolder.update();
                        } 
            		}
            	}
            	else if (iTextbox_type == 4) {
            		if (LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null && LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData() != null) {
            			LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getWriteReviewData().setContent(input.getText().toString());
                        if (LocalDotComActivity.mUserProfileWriteReviewViewHolder != null) {
                        	LocalDotComActivity.mUserProfileWriteReviewViewHolder.update();
                        } 
            		}
            	}
            	else if (iTextbox_type == 6 || iTextbox_type == 7) {
					// An address that checkEmailAddress accepts is sent with the type code, so
					// sendEmail can tell 6 from 7. Any other text gets a toast quoting it, such as
					// "abc" is not a valid email address.
					if (input.getText().toString() != null && LocalDotComActivity.mBaseTool.checkEmailAddress(input.getText().toString())) {
						LocalDotComActivity.ldc.sendEmail(iTextbox_type, input.getText().toString());
					}  
					else {
				    	mActivity.ShowToastMsg("\"" + input.getText().toString() + "\" is not a valid email address.");
					}
            	}    
            }  
        });   
        
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {  
                // Canceled.  
            	hideKeyboard(input);
            }  
        });          
        // Show the keyboard automatically when the text box pops up.
        final AlertDialog dialog = alert.create();
        // The keyboard is asked for on show, since the EditText is attached to a window only once
        // the dialog appears.
        dialog.setOnShowListener(new DialogInterface.OnShowListener( ) {

            @Override
            public void onShow(DialogInterface d) {
                InputMethodManager imm = (InputMethodManager)LocalDotComActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The keyboard's search key (types 0 and 5) does what Ok does.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For the search action this presses Ok and returns its performClick result,
                // consuming the key. Any other action returns false, so the editor handles it as
                // usual.
                return actionId == EditorInfo.IME_ACTION_SEARCH && dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        });
        dialog.show();      
    }
    
    /**
     * Failures to get or use the input method service are ignored.
     */
    public void showKeyboard(EditText input) {
    	try {
            InputMethodManager mgr = (InputMethodManager) LocalDotComActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(input, 0);            
    	}
    	catch(Exception e) {
    		
    	}
    }    
    
    /**
     * Like showKeyboard, it ignores any failure.
     */
    public void hideKeyboard(EditText input) {
    	try {
            InputMethodManager mgr = (InputMethodManager) LocalDotComActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow (input.getWindowToken(), 0);
    	}
    	catch(Exception e) {
    		
    	}
    }
    
    public Typeface getFONT_Verdana() {
    	return font_Verdana;
    }
    
    /**
     * Leaves the paint as it is when either the paint or the loaded font is null.
     */
    public void setFONT_Verdana(Paint paint) {
        if (paint != null) {
        	if (font_Verdana != null) {
        		paint.setTypeface(font_Verdana);
        	}
        }  
    }

    public Typeface get_font_georgia() {
    	return font_georgia;
    }
    
    /**
     * Same null rule as setFONT_Verdana, applied with font_georgia.
     */
    public void set_font_georgia(Paint paint) {
        if (paint != null) {
        	if (font_georgia != null) {
        		paint.setTypeface(font_georgia);
        	}
        }  
    }   
    
}
