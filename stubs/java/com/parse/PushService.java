// Stand-in for the Parse Android SDK push service: device push is not rebuilt, the calls are only logged.
package com.parse;

import android.content.Context;

public class PushService {
	public static void setDefaultPushCallback(Context context, Class<?> activity) {
		Parse.log("setDefaultPushCallback " + (activity == null ? null : activity.getName()));
	}

	public static void subscribe(Context context, String channel, Class<?> activity) {
		Parse.log("subscribe " + channel + " -> " + (activity == null ? null : activity.getName()));
	}

	public static void unsubscribe(Context context, String channel) {
		Parse.log("unsubscribe " + channel);
	}
}
