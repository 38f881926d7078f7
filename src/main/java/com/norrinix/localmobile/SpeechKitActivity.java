/*
 * Runs one speech recognition in a listening dialog and passes the top result's text back to the
 * caller. onCreate either starts a new recognizer from the shared speech kit or, after a
 * configuration change, takes over the recognizer, handler and dialog state handed on by
 * onRetainNonConfigurationInstance. The listener updates the dialog as recording begins and ends,
 * and polls the audio level every 500 ms while recording. Any dismissal of the dialog cancels a
 * recognizer still held and finishes the activity.
 */
package com.norrinix.localmobile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.nuance.nmdp.speechkit.Recognition;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechError;
import com.norrinix.localmobile.speechKit.ListeningDialog;

public class SpeechKitActivity extends LocalBaseActivity {
	/**
	 * Dialog ID for showDialog, dismissDialog and removeDialog; onCreateDialog maps it to the
	 * prebuilt _listeningDialog.
	 */
	private static final int LISTENING_DIALOG = 0;

	private Handler _handler = null;
	/**
	 * Built during field initialization, before onCreate; the callbacks read the activity's fields
	 * only when they fire.
	 */
	private final Recognizer.Listener _listener = createListener();
	private Recognizer _currentRecognizer = null;

	private ListeningDialog _listeningDialog = null;
	/**
	 * Starts true and is cleared in onCreate; the dismiss listener reads it so that it does not
	 * rebuild the dialog once the activity is destroyed.
	 */
	private boolean _destroyed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		_destroyed = false;
		createListeningDialog();

		// Non-null only when the previous instance's onRetainNonConfigurationInstance found the
		// dialog showing with a live recognizer.
		SavedState savedState = (SavedState) getLastNonConfigurationInstance();
		if (savedState == null) {
			_handler = new Handler();
		} 
		else {
			_currentRecognizer = savedState.Recognizer;
			_listeningDialog.setText(savedState.DialogText);
			_listeningDialog.setLevel(savedState.DialogLevel);
			_listeningDialog.setRecording(savedState.DialogRecording);
			// The old handler is reused, so the recognizer's callbacks and the audio-level posts
			// keep running on it.
			_handler = savedState.Handler;

			// Rerunning onRecordingBegin restarts the 500 ms level polling against this instance's
			// dialog.
			if (savedState.DialogRecording)
				_listener.onRecordingBegin(_currentRecognizer);

			_currentRecognizer.setListener(_listener);
			// The handed-over recognition goes on in the dialog, with its restored state.
			showDialog(LISTENING_DIALOG);
			return;
		}

		_listeningDialog.setText("Initializing...");
		showDialog(LISTENING_DIALOG);
		// Stays unstoppable until onRecordingBegin enables the stop button.
		_listeningDialog.setStoppable(false);
		setResults(new Recognition.Result[0]);
		_currentRecognizer = LocalDotComActivity.getSpeechKit().createRecognizer(
				"websearch", 1, 
				"en_US", _listener,_handler);
		_currentRecognizer.start();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case LISTENING_DIALOG:
			// Runs on each show; the stop button ends recording, with a null check because
			// results, errors or a dismissal may already have cleared the recognizer.
			_listeningDialog.prepare(new View.OnClickListener() {
				public void onClick(View view) {
					if (_currentRecognizer != null)
						_currentRecognizer.stopRecording();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case LISTENING_DIALOG:
			dialog = _listeningDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dismiss listener reads this flag to skip rebuilding the dialog while the activity is
		// being torn down.
		_destroyed = true;
		if (_currentRecognizer != null) {
			_currentRecognizer.cancel();
			_currentRecognizer = null;
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		SavedState state = null;

		// With no dialog showing or no recognizer, null is returned and the next instance starts a
		// new recognition.
		if (_listeningDialog.isShowing() && _currentRecognizer != null) {
			state = new SavedState();
			state.Recognizer = _currentRecognizer;
			state.DialogText = _listeningDialog.getText();
			state.DialogLevel = _listeningDialog.getLevel();
			state.DialogRecording = _listeningDialog.isRecording();
			state.Handler = _handler;
			// Clearing it also stops this instance's onDestroy and dismiss listener from
			// cancelling the recognizer the new instance now uses.
			_currentRecognizer = null; // ownership has transferred to new activity.
		}
		return state;
	}

	private Recognizer.Listener createListener() {

		Recognizer.Listener listener =
				new Recognizer.Listener() {
			public void onRecordingBegin(Recognizer recognizer) {
				_listeningDialog.setText("Listening");
				_listeningDialog.setStoppable(true);
				_listeningDialog.setRecording(true);

				Runnable audio_level_listener = new Runnable() {
					public void run() {
						// Runs once at once, then reposts itself every 500 ms; it stops when
						// onRecordingDone sets recording to false or the recognizer is cleared.
						if (_listeningDialog != null && _listeningDialog.isRecording()) {
							if (_currentRecognizer != null) {
								_listeningDialog.setLevel(Float.toString(_currentRecognizer.getAudioLevel()));
								_handler.postDelayed(this, 500);
							}
						}
					}
				};

				audio_level_listener.run();
			}

			public void onRecordingDone(Recognizer recognizer) {
				_listeningDialog.setText("Processing...");
				_listeningDialog.setLevel("");
				_listeningDialog.setRecording(false);

				_listeningDialog.setStoppable(false);
			}

			public void onError(Recognizer recognizer, SpeechError error) {
				// Errors from any recognizer other than the current one are ignored.
				if (recognizer == _currentRecognizer) {
					if (_listeningDialog.isShowing())
						dismissDialog(LISTENING_DIALOG);

					_currentRecognizer = null;
					_listeningDialog.setRecording(false);

					error.getErrorDetail();
					error.getSuggestion();
					setResult(null);
				}
			}

			public void onResults(Recognizer recognizer, Recognition results) {
				// Results from any recognizer other than the current one are ignored.
				if (recognizer != _currentRecognizer)
					return;
				if (_listeningDialog.isShowing())
					dismissDialog(LISTENING_DIALOG);

				_currentRecognizer = null;
				_listeningDialog.setRecording(false);

				// Stays null when there are no results; the first of several results is used, so
				// with 3 results only result 0's text is returned.
				String resultTxt = null;
				int count = results.getResultCount();
				if (count > 0) {
					resultTxt = results.getResult(0).getText();
				}
				setResult(resultTxt);
			}
		};
		return listener;

	}

	private void createListeningDialog() {
		_listeningDialog = new ListeningDialog(this);
		_listeningDialog.setOnDismissListener(
				new DialogInterface.OnDismissListener() {
					// Handles every dismissal: by results, by an error, or by the user.
					public void onDismiss(DialogInterface dialog) {
						if (_currentRecognizer != null) {
							_currentRecognizer.cancel();
							_currentRecognizer = null;
						}
						// While the activity is alive, the used dialog is removed and a fresh one
						// is built for any later showDialog.
						if (!_destroyed) {
							removeDialog(LISTENING_DIALOG);
							createListeningDialog();
						}
						finish();
					}
				});
	}

	private void setResult(String results) {
		// A null result sets nothing, so any result set earlier is left as it was.
		if(results!=null){
			Intent newIntent = new Intent();
			newIntent.putExtra("IT_3", results);
			setResult(RESULT_CANCELED, newIntent);
		}
	}

	/**
	 * Only the first result's text is used; an empty array, as passed from onCreate, leads to
	 * setResult(null), which sets nothing.
	 */
	private void setResults(Recognition.Result[] results) {
		if (results.length > 0)
			setResult(results[0].getText());
		else
			setResult(null);
	}

	/**
	 * Carries the recognizer, its handler and the dialog's text, level and recording flag from one
	 * instance to the next across a configuration change.
	 */
	private class SavedState {
		Recognizer Recognizer;
		String DialogText;
		String DialogLevel;
		boolean DialogRecording;
		Handler Handler;
	}
}
