/*
 * Reads and writes two chat notification switches in the app's default SharedPreferences. The
 * preferences are looked up again on every call and never cached in a field.
 */
package com.brarator.appx.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 聊天设置：新消息提醒和声音，保存在默认SharedPreferences中，默认开启
 */
public class DemoHXSDKModel {

    private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";
    private static final String KEY_MSG_SOUND = "setting_msg_sound";
    /**
     * The context given at construction, which is the Application when the helper is created from
     * App; every preference lookup uses it.
     */
    private Context context;

    public DemoHXSDKModel(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getSettingMsgNotification() {
        return getPreferences().getBoolean(KEY_MSG_NOTIFICATION, true);
    }

    public void setSettingMsgNotification(boolean enable) {
        // commit writes synchronously, so the calling thread waits until the value is saved.
        getPreferences().edit().putBoolean(KEY_MSG_NOTIFICATION, enable).commit();
    }

    public boolean getSettingMsgSound() {
        return getPreferences().getBoolean(KEY_MSG_SOUND, true);
    }

    public void setSettingMsgSound(boolean enable) {
        getPreferences().edit().putBoolean(KEY_MSG_SOUND, enable).commit();
    }
}
