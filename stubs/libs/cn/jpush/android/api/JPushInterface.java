// Stand-in for the JPush client's JPushInterface: no push service, only the state the app sets.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Push settings of the app. Nothing is pushed: the alias and the stopped state are only kept.
 */
public class JPushInterface {

	private static String alias;
	private static boolean pushStopped;

	/**
	 * Keeps the alias and answers through the callback with code 0, on the calling thread.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, tags);
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}
}
