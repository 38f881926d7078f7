// Stand-in for the Nuance SpeechKit speech service's SpeechError, for local runs and tests.
package com.nuance.nmdp.speechkit;

/**
 * Why a recognition gave no result, and what the user might do about it.
 */
public class SpeechError {
	private final String errorDetail;
	private final String suggestion;

	SpeechError(String errorDetail, String suggestion) {
		this.errorDetail = errorDetail;
		this.suggestion = suggestion;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public String getSuggestion() {
		return suggestion;
	}
}
