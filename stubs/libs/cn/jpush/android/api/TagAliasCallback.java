// Stand-in for the JPush client's TagAliasCallback: the answer to JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of setting the alias and tags (code 0 = done).
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
