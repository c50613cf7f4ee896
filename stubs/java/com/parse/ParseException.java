// Stand-in for the Parse Android SDK: the error given by queries and saves that go to parse-server.
package com.parse;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The server could not be reached or answered with an error. */
	public static final int CONNECTION_FAILED = 100;
	/** getFirst found no matching object. */
	public static final int OBJECT_NOT_FOUND = 101;

	private final int code;

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	ParseException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
