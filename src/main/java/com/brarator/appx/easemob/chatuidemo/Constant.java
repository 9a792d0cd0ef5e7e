/*
 * String constants shared across the chat code: reserved list-item usernames for robots,
 * new-friend requests, groups and chat rooms, a key flagging a removed account, and message
 * attribute keys marking voice calls, video calls and the robot message type.
 */
package com.brarator.appx.easemob.chatuidemo;

public class Constant {
    
    public static final String CHAT_ROBOT = "item_robots";
    /**
     * 申请与通知
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊
     */
    public static final String GROUP_USERNAME = "item_groups";
    
    public final static String ACCOUNT_REMOVED = "account_removed";

    
    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";

    
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    
    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
