// Stand-in for the Nuance SpeechKit speech service (no recogniser runs here), for local runs and tests.
package com.nuance.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;

/**
 * The entry point of the speech service. No server is reached and no prompt is played; each
 * Recognizer takes its result text from the system property Recognizer.RESULT_PROPERTY.
 */
public class SpeechKit {

	private SpeechKit() {
	}

	public static SpeechKit initialize(Context context, String appId, String host, int port, byte[] applicationKey) {
		return new SpeechKit();
	}

	public void connect() {
	}

	public Prompt defineAudioPrompt(int resourceId) {
		return new Prompt(resourceId, 0);
	}

	public void setDefaultRecognizerPrompts(Prompt recordingStart, Prompt recordingStop, Prompt result, Prompt error) {
	}

	/**
	 * The type, detection and language arguments are ignored, so every recognizer here behaves the
	 * same, while SpeechKit's own createRecognizer builds the recognizer for that recognition
	 * type, end-of-speech detection and language.
	 */
	public Recognizer createRecognizer(String type, int detection, String language, Recognizer.Listener listener,
			Handler handler) {
		return new Recognizer(listener, handler);
	}

	public void release() {
	}
}
