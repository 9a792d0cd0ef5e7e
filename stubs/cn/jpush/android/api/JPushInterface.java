/* Stand-in for JPush's JPushInterface (the push service can't be had, and no push arrives): a device
 * id made once and kept, and the alias kept on the device. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** The same id on every call on this device, made once with UUID. */
    public static String getUdid(Context context) {
        SharedPreferences preferences = preferences(context);
        String udid = preferences.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    /** Keeps the alias and reports success (0) to the callback at once. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        preferences(context).edit().putString("alias", alias).commit();
        callback.gotResult(0, alias, null);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
