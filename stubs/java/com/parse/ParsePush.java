// Stand-in for the Parse Android SDK: a push to one channel. Nothing is sent; the push is only logged.
package com.parse;

public class ParsePush {
	private String channel;
	private String message;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void sendInBackground() {
		Parse.log("push " + channel + ": " + message);
	}
}
