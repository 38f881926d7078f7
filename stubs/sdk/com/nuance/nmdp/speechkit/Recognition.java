// Stand-in for the Nuance SpeechKit speech service's Recognition, for local runs and tests.
package com.nuance.nmdp.speechkit;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts a recognition produced, best first.
 */
public class Recognition {

	public static class Result {
		private final String text;

		Result(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	private final List<Result> results = new ArrayList<Result>();

	Recognition(String... texts) {
		for (String text : texts)
			results.add(new Result(text));
	}

	public int getResultCount() {
		return results.size();
	}

	public Result getResult(int index) {
		return results.get(index);
	}
}
