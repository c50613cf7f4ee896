// Stand-in for the Parse Android SDK: the device installation. Nothing is sent; the save is only logged.
package com.parse;

public class ParseInstallation {
	private static final ParseInstallation current = new ParseInstallation();

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	public void saveInBackground() {
		Parse.log("installation saveInBackground");
	}
}
