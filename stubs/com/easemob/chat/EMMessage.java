/* Stand-in for the Easemob chat SDK's EMMessage (the chat service can't be had): one chat message,
 * text or file. */
package com.easemob.chat;

import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, FILE
    }

    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private Type type;
    private MessageBody body;

    /** A text from the logged-in user to toUser, to be sent with EMChatManager.sendMessage. */
    public static EMMessage createTxtSendMessage(String text, String toUser) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.to = toUser;
        message.msgTime = System.currentTimeMillis();
        message.type = Type.TXT;
        message.body = new TextMessageBody(text);
        return message;
    }

    /** Reads a message as the server stand-in's chat endpoints write it. */
    static EMMessage fromJson(JSONObject json) {
        EMMessage message = new EMMessage();
        message.set(json);
        return message;
    }

    void set(JSONObject json) {
        msgId = json.optString("msgId");
        from = json.optString("from");
        to = json.optString("to");
        msgTime = json.optLong("time");
        if ("file".equals(json.optString("type"))) {
            type = Type.FILE;
            // Where the attachment is kept once downloaded: <external storage>/chat/<file name>.
            String fileName = json.optString("fileName");
            String localUrl = new File(Environment.getExternalStorageDirectory(), "chat/" + fileName).getPath();
            body = new FileMessageBody(fileName, json.optString("url"), json.optString("secret"), localUrl);
        } else {
            type = Type.TXT;
            body = new TextMessageBody(json.optString("text"));
        }
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }
}
