/*
 * Keeps the status text and level in fields as well as in the views, so prepare can put them back
 * before each showing and getText and getLevel return what was last set. _recording is only stored
 * and read back here and drives no view. The window is stretched over the whole screen and the
 * dialog can be cancelled with the back key.
 */
package com.norrinix.localmobile.speechKit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrinix.localmobile.R;

/**
 * A full-screen, titleless dialog showing the recognizer's status text, the audio level and a
 * stop button. The stop button works only while the dialog is stoppable.
 */
public class ListeningDialog extends Dialog {

	private String _text;
	private String _level;
	private boolean _recording;

	public ListeningDialog(Context context) {
		// Look comes from the theme resource; the content view is filled in the lines below.
		super(context, R.style.Theme_Transparent3);

		_text = null;
		_level = null;
		_recording = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE); //hide the title bar
        // setContentView must follow requestWindowFeature; asking for a window feature after the
        // content is set throws.
        setContentView(R.layout.speechkit_listening);
        setCancelable(true);
        // Changes the window's own attributes object, stretching the dialog across the screen and
        // centring it vertically.
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.gravity = Gravity.CENTER_VERTICAL;
        layout.width = WindowManager.LayoutParams.FILL_PARENT;
        layout.height = WindowManager.LayoutParams.FILL_PARENT;
	}

	/**
	 * Called before each showing: the stop button gets the given listener and the views show the
	 * stored text and level.
	 */
	public void prepare(View.OnClickListener stop) {
		View btn_stop = findViewById(R.id.btn_listeningStop);
		btn_stop.setOnClickListener(stop);
		setText(_text);
		setLevel(_level);
	}

	public void setText(String text) {
		_text = text;
		TextView text_status = (TextView)findViewById(R.id.text_listeningStatus);
		text_status.setText(text);
	}

	public String getText() {
		return _text;
	}

	/**
	 * The level is the recognizer's audio level as text; the progress bar shows its whole part,
	 * and empty or unreadable text shows 0.
	 */
	public void setLevel(String level) {
		_level = level;
		int progress = 0;
		try {
			// For example "12.7" sets 12; null or non-numeric text throws, the catch swallows it
			// and 0 is shown.
			progress = (int)Float.parseFloat(level);
		} catch (Exception e) {
		}
		ProgressBar progress_level = (ProgressBar)findViewById(R.id.progress_listening);
		progress_level.setProgress(progress);
	}

	public String getLevel() {
		return _level;
	}

	public void setRecording(boolean recording) {
		_recording = recording;
	}

	public boolean isRecording() {
		return _recording;
	}

	/**
	 * A disabled button cannot fire the listener given to prepare.
	 */
	public void setStoppable(boolean stoppable) {
		View btn_stop = findViewById(R.id.btn_listeningStop);
		btn_stop.setEnabled(stoppable);
	}
}
