// Stand-in for the Parse Android SDK: receives the end of ParseObject.saveInBackground on the main thread.
package com.parse;

public abstract class SaveCallback {
	/** e is null when the save succeeded. */
	public abstract void done(ParseException e);
}
