// Stand-in for the Parse Android SDK: a query on one parse-server class, sent as
// GET <server>/classes/<className>?where=...&order=...&limit=... There is no local cache.
package com.parse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseQuery<T extends ParseObject> {
	/** Kept only for the calls that set it: the stand-in always asks the server. */
	public enum CachePolicy {
		IGNORE_CACHE, CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE
	}

	private final String className;
	private final JSONObject where = new JSONObject();
	private String order;
	private CachePolicy cachePolicy = CachePolicy.IGNORE_CACHE;

	public ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		try {
			where.put(key, JSONObject.wrap(value));
		} catch (JSONException e) {
			throw new IllegalArgumentException("cannot query " + key + ": " + e.getMessage(), e);
		}
		return this;
	}

	public ParseQuery<T> orderByAscending(String key) {
		order = key;
		return this;
	}

	public ParseQuery<T> orderByDescending(String key) {
		order = "-" + key;
		return this;
	}

	public void setCachePolicy(CachePolicy policy) {
		cachePolicy = policy;
	}

	public List<T> find() throws ParseException {
		return run(0);
	}

	/** The first match; a ParseException with OBJECT_NOT_FOUND when nothing matches. */
	public T getFirst() throws ParseException {
		List<T> results = run(1);
		if (results.isEmpty()) {
			throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
		}
		return results.get(0);
	}

	/** Runs getFirst on a background thread; the callback gets a null object and the error when it fails. */
	public void getFirstInBackground(final GetCallback<T> callback) {
		Parse.inBackground(new Runnable() {
			public void run() {
				T object = null;
				ParseException error = null;
				try {
					object = getFirst();
				} catch (ParseException e) {
					error = e;
				}
				final T result = object;
				final ParseException resultError = error;
				Parse.onMainThread(new Runnable() {
					public void run() {
						callback.done(result, resultError);
					}
				});
			}
		});
	}

	/** Asks the server; limit 0 means the server's default limit. */
	@SuppressWarnings("unchecked")
	private List<T> run(int limit) throws ParseException {
		StringBuilder path = new StringBuilder("/classes/").append(className);
		path.append("?where=").append(encode(where.toString()));
		if (order != null) {
			path.append("&order=").append(encode(order));
		}
		if (limit > 0) {
			path.append("&limit=").append(limit);
		}
		JSONArray results = Parse.request("GET", path.toString(), null).optJSONArray("results");
		List<T> list = new ArrayList<T>();
		for (int i = 0; results != null && i < results.length(); i++) {
			JSONObject json = results.optJSONObject(i);
			if (json != null) {
				list.add((T) ParseObject.fromServer(className, json));
			}
		}
		return list;
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
