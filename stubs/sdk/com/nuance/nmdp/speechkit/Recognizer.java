// Stand-in for the Nuance SpeechKit speech service's Recognizer (no audio is recorded), for local runs and tests.
package com.nuance.nmdp.speechkit;

import android.os.Handler;

/**
 * One recognition. No recogniser can run here, so the recognised text is the value of the system
 * property {@value #RESULT_PROPERTY}; when it is unset or empty the recognition ends in a
 * SpeechError. start() reports that recording began and posts the end of the recording to the
 * handler; stopRecording() ends it at once. Ending reports onRecordingDone, then onResults or
 * onError. After cancel() nothing more is reported.
 */
public class Recognizer {
	public static final String RESULT_PROPERTY = "speechkit.result";

	public interface Listener {
		void onRecordingBegin(Recognizer recognizer);

		void onRecordingDone(Recognizer recognizer);

		void onError(Recognizer recognizer, SpeechError error);

		void onResults(Recognizer recognizer, Recognition results);
	}

	private final Handler handler;
	private Listener listener;
	private boolean started;
	private boolean recording;
	private boolean cancelled;
	private final Runnable endOfRecording = new Runnable() {
		public void run() {
			stopRecording();
		}
	};

	Recognizer(Listener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		if (started || cancelled)
			return;
		started = true;
		recording = true;
		listener.onRecordingBegin(this);
		handler.post(endOfRecording);
	}

	public void stopRecording() {
		if (!recording)
			return;
		recording = false;
		handler.removeCallbacks(endOfRecording);
		listener.onRecordingDone(this);
		if (cancelled)
			return;
		String text = System.getProperty(RESULT_PROPERTY);
		if (text == null || text.isEmpty())
			listener.onError(this, new SpeechError("No speech was recognized",
					"Set the system property " + RESULT_PROPERTY + " to the text to recognize"));
		else
			listener.onResults(this, new Recognition(text));
	}

	public void cancel() {
		cancelled = true;
		recording = false;
		handler.removeCallbacks(endOfRecording);
	}

	/** No audio is recorded, so the level is always 0. */
	public float getAudioLevel() {
		return 0f;
	}
}
