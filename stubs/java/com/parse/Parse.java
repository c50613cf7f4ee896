// Stand-in for the Parse Android SDK: Parse.initialize keeps the application ids, and the helpers
// below send the REST requests to parse-server and run the *InBackground work.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Parse {
	static final String TAG = "ParseStandIn";

	private static volatile String applicationId;
	private static volatile String clientKey;

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ParseStandIn");
			t.setDaemon(true);
			return t;
		}
	});

	public static void initialize(Context context, String applicationId, String clientKey) {
		// The context is not kept or used here, while the SDK's initialize keeps it.
		Parse.applicationId = applicationId;
		Parse.clientKey = clientKey;
	}

	/** Base URL of parse-server, without a trailing slash. */
	static String server() {
		String url = System.getProperty("parse.server", "http://localhost:1337/parse");
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/**
	 * Sends one REST request (path relative to the server URL, body may be null) and returns the
	 * JSON answer. A failed connection, an error status or an unreadable answer all give a
	 * ParseException with code CONNECTION_FAILED.
	 */
	static JSONObject request(String method, String path, JSONObject body) throws ParseException {
		HttpURLConnection conn = null;
		try {
			// parse-server is reached directly, never through an http proxy set for other hosts.
			conn = (HttpURLConnection) new URL(server() + path).openConnection(Proxy.NO_PROXY);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(method);
			if (applicationId != null) {
				conn.setRequestProperty("X-Parse-Application-Id", applicationId);
			}
			if (clientKey != null) {
				conn.setRequestProperty("X-Parse-Client-Key", clientKey);
			}
			conn.setRequestProperty("Content-Type", "application/json");
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			String text = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
			if (status >= 400) {
				// Every error status becomes CONNECTION_FAILED in this stub, while the SDK passes
				// on the code the server sends.
				throw new ParseException(ParseException.CONNECTION_FAILED,
						"server answered " + status + ": " + text);
			}
			return new JSONObject(text);
		} catch (IOException e) {
			throw new ParseException(ParseException.CONNECTION_FAILED, "connection failed: " + e, e);
		} catch (JSONException e) {
			throw new ParseException(ParseException.CONNECTION_FAILED, "bad answer: " + e, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	static void inBackground(Runnable work) {
		executor.execute(work);
	}

	static void onMainThread(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}

	static void log(String message) {
		Log.d(TAG, message);
	}
}
