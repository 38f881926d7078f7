// Stand-in for the Nuance SpeechKit speech service's Prompt, for local runs and tests.
package com.nuance.nmdp.speechkit;

/**
 * A sound (a raw resource) or a vibration given around a recognition.
 */
public class Prompt {
	final int audioResourceId;
	final int vibrationMs;

	Prompt(int audioResourceId, int vibrationMs) {
		this.audioResourceId = audioResourceId;
		this.vibrationMs = vibrationMs;
	}

	public static Prompt vibration(int ms) {
		return new Prompt(0, ms);
	}
}
