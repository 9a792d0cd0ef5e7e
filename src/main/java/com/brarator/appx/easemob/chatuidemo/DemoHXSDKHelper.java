/*
 * Chat helper subclass. getInstance casts the shared instance, which works because App constructs
 * this subclass. logout signs out of the chat server and then calls callback.onSuccess with no
 * failure path, so callback must not be null.
 */
package com.brarator.appx.easemob.chatuidemo;

import com.brarator.appx.easemob.applib.controller.HXSDKHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 本应用的环信聊天助手
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    public static DemoHXSDKHelper getInstance() {
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    /**
     * 退出聊天服务器
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout(unbindDeviceToken);
        callback.onSuccess();
    }
}
