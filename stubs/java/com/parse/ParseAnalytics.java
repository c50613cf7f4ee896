// Stand-in for the Parse Android SDK analytics: nothing is tracked; the call is only logged.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
	public static void trackAppOpened(Intent intent) {
		Parse.log("trackAppOpened");
	}
}
