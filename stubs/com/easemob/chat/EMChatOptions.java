/* Stand-in for the Easemob chat SDK's EMChatOptions (the chat service can't be had): the chat
 * settings that EMChatManager holds. */
package com.easemob.chat;

public class EMChatOptions {

    private boolean notificationEnable = true;

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }
}
