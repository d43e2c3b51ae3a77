// Stand-in for the JPush client's JPushInterface: a plain stand-in, no push service and no state.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Push settings of the app. Nothing is pushed and nothing is kept.
 */
public class JPushInterface {

	/**
	 * Answers through the callback with code 0, on the calling thread.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		callback.gotResult(0, alias, tags);
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}
