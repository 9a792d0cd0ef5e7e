/*
 * Keeps the logged-in AppUser as a serialized string under one key in the user_info preferences
 * file. getUser returns null when nothing is stored or the string cannot be read back. Failures
 * are printed, not thrown.
 */
package com.brarator.appx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarator.appx.App;
import com.brarator.appx.data.AppUser;

import java.io.IOException;

/**
 * 当前登录用户，序列化后保存在SharedPreferences中
 */
public class SharedPreUtil {

    private static final String KEY_USER = "user";
    private static SharedPreUtil instance;

    /**
     * Lazily created singleton. Synchronized, so concurrent first calls share one instance; it
     * holds no other state, since the preferences are looked up on each call.
     */
    public static synchronized SharedPreUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreUtil();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * 保存用户，null则清除
     */
    public void putUser(AppUser user) {
        try {
            // A serialization failure is only printed, and the stored value stays unchanged.
            getPreferences().edit().putString(KEY_USER, SerializableUtil.obj2Str(user)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取用户，未保存时为null
     */
    public AppUser getUser() {
        String str = getPreferences().getString(KEY_USER, "");
        // A missing key gives the empty default, which is treated as no user.
        if (str.length() == 0) {
            return null;
        }
        try {
            return (AppUser) SerializableUtil.str2Obj(str);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
