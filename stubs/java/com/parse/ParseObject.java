// Stand-in for the Parse Android SDK: one row of a parse-server class. Fields are kept locally;
// changes are recorded as pending REST operations and sent by saveInBackground.
package com.parse;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseObject {
	private final String className;
	/** All known fields, including objectId, createdAt and updatedAt once the server has given them. */
	private final JSONObject fields = new JSONObject();
	/** Changes not yet saved: plain values or {"__op": ...} operations, by key. */
	private JSONObject pending = new JSONObject();

	public ParseObject(String className) {
		this.className = className;
	}

	/** An object as returned by a query: holds all returned fields and nothing pending. */
	static ParseObject fromServer(String className, JSONObject json) {
		ParseObject object = new ParseObject(className);
		object.merge(json);
		return object;
	}

	public synchronized void put(String key, Object value) {
		// A null value is stored here as JSON null, while the SDK's put throws
		// IllegalArgumentException for null.
		Object json = JSONObject.wrap(value);
		set(fields, key, json);
		set(pending, key, json);
	}

	/** The field as a String, or null when it is absent or not a String. */
	public synchronized String getString(String key) {
		Object value = fields.opt(key);
		return value instanceof String ? (String) value : null;
	}

	/** The field as an int, or 0 when it is absent or not a number. */
	public synchronized int getInt(String key) {
		Object value = fields.opt(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** The field as a JSONArray, or null when it is absent or not an array. */
	public synchronized JSONArray getJSONArray(String key) {
		Object value = fields.opt(key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	/** Adds 1 to the field at once and records an Increment for the next save. */
	public synchronized void increment(String key) {
		set(fields, key, getInt(key) + 1);
		Object op = pending.opt(key);
		if (isOp(op, "Increment")) {
			JSONObject increment = (JSONObject) op;
			set(increment, "amount", increment.optInt("amount") + 1);
		} else if (op != null) {
			// A value or another operation is already pending: send the resulting value instead.
			set(pending, key, fields.opt(key));
		} else {
			set(pending, key, operation("Increment", "amount", 1));
		}
	}

	/** Appends value to the array field at once (a List stays one nested element) and records an Add. */
	public synchronized void add(String key, Object value) {
		Object json = JSONObject.wrap(value);
		JSONArray array = getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			set(fields, key, array);
		}
		array.put(json);
		Object op = pending.opt(key);
		if (isOp(op, "Add")) {
			((JSONObject) op).optJSONArray("objects").put(json);
		} else if (op != null) {
			set(pending, key, copy(array));
		} else {
			set(pending, key, operation("Add", "objects", new JSONArray().put(json)));
		}
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		Parse.inBackground(new Runnable() {
			public void run() {
				ParseException error = null;
				try {
					save();
				} catch (ParseException e) {
					Parse.log("save of " + className + " failed: " + e.getMessage());
					error = e;
				}
				if (callback != null) {
					final ParseException result = error;
					Parse.onMainThread(new Runnable() {
						public void run() {
							callback.done(result);
						}
					});
				}
			}
		});
	}

	/**
	 * Sends the pending changes: POST for a new object, PUT when the objectId is known. The answer
	 * (objectId, dates, new values of incremented keys) is merged into the fields. On failure the
	 * changes stay pending, unless the same key was changed again meanwhile.
	 */
	void save() throws ParseException {
		String objectId;
		JSONObject changes;
		synchronized (this) {
			objectId = getObjectId();
			changes = copy(pending);
			pending = new JSONObject();
		}
		if (objectId != null && changes.length() == 0) {
			return;
		}
		try {
			JSONObject answer = objectId == null
					? Parse.request("POST", "/classes/" + className, changes)
					: Parse.request("PUT", "/classes/" + className + "/" + objectId, changes);
			merge(answer);
		} catch (ParseException e) {
			synchronized (this) {
				for (Iterator<String> keys = changes.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!pending.has(key)) {
						set(pending, key, changes.opt(key));
					}
				}
			}
			throw e;
		}
	}

	synchronized String getObjectId() {
		Object id = fields.opt("objectId");
		return id instanceof String ? (String) id : null;
	}

	private synchronized void merge(JSONObject json) {
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			set(fields, key, json.opt(key));
		}
	}

	private static boolean isOp(Object value, String name) {
		return value instanceof JSONObject && name.equals(((JSONObject) value).optString("__op"));
	}

	private static JSONObject operation(String name, String key, Object value) {
		JSONObject op = new JSONObject();
		set(op, "__op", name);
		set(op, key, value);
		return op;
	}

	private static void set(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException("cannot store " + key + ": " + e.getMessage(), e);
		}
	}

	private static JSONObject copy(JSONObject object) {
		try {
			return new JSONObject(object.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONArray copy(JSONArray array) {
		try {
			return new JSONArray(array.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
