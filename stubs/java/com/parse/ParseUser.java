// Stand-in for the Parse Android SDK sign-in: there is no user session; logOut is only logged.
package com.parse;

public class ParseUser {
	public static void logOut() {
		Parse.log("logOut");
	}
}
