/* Stand-in for the Easemob chat SDK's EMChatManager (the chat service can't be had): logs in, sends
 * and reads messages through the chat endpoints of the server stand-in at the address in the system
 * property appx.server, and downloads chat files. It keeps no messages itself. login and
 * downloadFile run on a thread of their own; the other calls do their HTTP on the calling thread. */
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private volatile String currentUser;
    private EMChatOptions chatOptions = new EMChatOptions();

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Checks the name and password with the server stand-in; callback on a background thread. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject json = get("/chat/login?username=" + encode(username) + "&password=" + encode(password));
                    if ("01".equals(json.optString("result"))) {
                        currentUser = username;
                        callback.onSuccess();
                    } else {
                        callback.onError(-1, json.optString("msg"));
                    }
                } catch (Exception e) {
                    callback.onError(-1, e.toString());
                }
            }
        }.start();
    }

    public void logout(boolean unbindDeviceToken) {
        currentUser = null;
    }

    /** The logged-in user, null when none. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Nothing to load: the conversations stay on the server stand-in and are read when asked for. */
    public void loadAllConversations() {
    }

    /** The nickname only shows in push notices, which the stand-in has none of; true when logged in. */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    /** The messages with username, oldest first (empty when the server can't be reached). Blocking. */
    public EMConversation getConversation(String username) {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        try {
            JSONObject json = get("/chat/messages?username=" + encode(currentUser) + "&with=" + encode(username));
            messages = messages(json.getJSONArray("list"));
        } catch (Exception e) {
            Log.e("EMChatManager", "getConversation", e);
        }
        return new EMConversation(username, messages);
    }

    /** Each conversation of the logged-in user, by the other user's name (empty when the server can't be reached). Blocking. */
    public Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
        try {
            JSONArray list = get("/chat/conversations?username=" + encode(currentUser)).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String username = item.getString("username");
                conversations.put(username, new EMConversation(username, messages(item.getJSONArray("messages"))));
            }
        } catch (Exception e) {
            Log.e("EMChatManager", "getAllConversations", e);
        }
        return conversations;
    }

    /** Sends a text message; on success it takes the id and time the server gave it. Blocking. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        try {
            String text = ((TextMessageBody) message.getBody()).getMessage();
            JSONObject json = get("/chat/send?from=" + encode(message.getFrom()) + "&to=" + encode(message.getTo())
                    + "&type=txt&text=" + encode(text));
            if ("01".equals(json.optString("result"))) {
                message.set(json.getJSONObject("message"));
                callback.onSuccess();
            } else {
                callback.onError(-1, json.optString("msg"));
            }
        } catch (Exception e) {
            callback.onError(-1, e.toString());
        }
    }

    /**
     * Downloads remoteUrl into the file localUrl with the given request headers, reporting the
     * percent done; on a thread of its own. A failed download may leave part of the file.
     */
    public void downloadFile(final String remoteUrl, final String localUrl, final Map<String, String> headers,
            final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        callback.onError(code, "HTTP " + code);
                        return;
                    }
                    long total = connection.getContentLength();
                    File file = new File(localUrl);
                    file.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int percent = -1;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0 && done * 100 / total != percent) {
                                percent = (int) (done * 100 / total);
                                callback.onProgress(percent, null);
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onError(-1, e.toString());
                }
            }
        }.start();
    }

    private static List<EMMessage> messages(JSONArray list) throws JSONException {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        for (int i = 0; i < list.length(); i++) {
            messages.add(EMMessage.fromJson(list.getJSONObject(i)));
        }
        return messages;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /** GET of a chat endpoint of the server stand-in; its JSON answer. */
    private static JSONObject get(String pathAndQuery) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("appx.server") + pathAndQuery)
                .openConnection();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return new JSONObject(text.toString("UTF-8"));
    }
}
