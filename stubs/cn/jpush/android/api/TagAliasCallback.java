/* Stand-in for JPush's TagAliasCallback (the push service can't be had): the result of
 * JPushInterface.setAlias, 0 on success. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
