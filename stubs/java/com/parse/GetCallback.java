// Stand-in for the Parse Android SDK: receives the result of ParseQuery.getFirstInBackground on the main thread.
package com.parse;

public abstract class GetCallback<T extends ParseObject> {
	/** object is null when e is set. */
	public abstract void done(T object, ParseException e);
}
