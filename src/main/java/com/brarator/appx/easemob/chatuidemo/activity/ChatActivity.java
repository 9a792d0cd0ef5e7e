/*
 * One-to-one chat screen. onCreate takes the peer's chat account, app user id and both avatars
 * from intent extras. It loads the stored conversation on a background thread and puts it at the
 * front of the list on the UI thread. sendClick adds the new text message to the list at once and
 * sends it on another thread. On success it asks the app server, through netManager, to notify the
 * peer's app user id; on error it shows the chat service's message. Tapping a file message opens
 * ShowNormalFileActivity with its body.
 */
package com.brarator.appx.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.activity.BaseActivity;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.SendOfflineAction;
import com.brarator.appx.net.response.DoNothingResponse;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 单聊页面：与一位联系人的消息列表，发送文字后给对方发离线通知
 */
public class ChatActivity extends BaseActivity {

	@ViewInject(click = "backClick", id = R.id.left_back)
	private TextView leftBack;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(id = R.id.chat_list_view)
	private ListView listView;
	@ViewInject(id = R.id.chat_edit_view)
	private EditText editText;
	@ViewInject(click = "sendClick", id = R.id.send_button)
	private TextView sendButton;

	private String toChatUsername;// 对方的聊天账号（ENAME）
	/**
	 * The peer's id in the app's own user system, sent with the offline notice;
	 * ChatAllHistoryFragment passes null when the peer is not in the local contacts.
	 */
	private String appUserId;
	private String chatUserHeadImg;
	private String userSelfHeadImage;
	/**
	 * Changed only on the UI thread: the loading and sending threads hand their work back through
	 * runOnUiThread.
	 */
	private List<EMMessage> messageList = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		appUserId = getIntent().getStringExtra("appUserId");
		chatUserHeadImg = getIntent().getStringExtra("chatUserHeadImg");
		userSelfHeadImage = getIntent().getStringExtra("userSelfHeadImage");
		titleView.setText(getIntent().getStringExtra("userName"));
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage message = messageList.get(position);
				// Only file messages respond to taps; their body goes into the intent as an extra.
				if (message.getType() == EMMessage.Type.FILE) {
					Intent intent = new Intent(ChatActivity.this, ShowNormalFileActivity.class);
					intent.putExtra("msgbody", (FileMessageBody) message.getBody());
					startActivity(intent);
				}
			}
		});
		// 聊天服务的调用会阻塞，放到子线程
		new Thread() {
			@Override
			public void run() {
				final List<EMMessage> messages = EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages();
				runOnUiThread(new Runnable() {
					public void run() {
						// Inserted at index 0, so a message sent before loading finished stays
						// after the history; e.g. one sent message plus 10 loaded ones puts the
						// loaded ones at positions 0 to 9 and the sent one at 10.
						messageList.addAll(0, messages);
						adapter.notifyDataSetChanged();
						listView.setSelection(messageList.size() - 1);
					}
				});
			}
		}.start();
	}

	/**
	 * 发送文字消息，成功后通知对方有离线消息
	 */
	public void sendClick(View view) {
		String text = editText.getText().toString();
		// The text is not trimmed, so a message of only spaces is still sent; only a truly empty
		// field is ignored.
		if (text.length() == 0) {
			return;
		}
		editText.setText("");
		final EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		// The message is added before sending, so its row appears even if sending fails; onError
		// only shows a message and leaves the row in place.
		messageList.add(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(messageList.size() - 1);
		new Thread() {
			@Override
			public void run() {
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

					@Override
					public void onSuccess() {
						// Moved to the UI thread before using netManager with this activity as the
						// callback target.
						runOnUiThread(new Runnable() {
							public void run() {
								// This class does not override getResult, so the reply to this
								// request goes only to whatever handling the base class has.
								netManager.excute(new Request(new SendOfflineAction(appUserId), new DoNothingResponse(),
										Const.SEND_OFFLINE_MESSAGE_ACTION), ChatActivity.this, ChatActivity.this);
							}
						});
					}

					@Override
					public void onError(int code, final String msg) {
						runOnUiThread(new Runnable() {
							public void run() {
								app.showMsg(msg);
							}
						});
					}

					// Progress is ignored; there is no progress display for sending.
					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}
		}.start();
	}

	/**
	 * 消息显示的文字：文字消息为内容，文件消息为文件名
	 */
	static String getMessageText(EMMessage message) {
		// Package-private static, so ChatAllHistoryFragment builds its last-message preview the
		// same way; any type other than FILE is read as a text body.
		if (message.getType() == EMMessage.Type.FILE) {
			return ((FileMessageBody) message.getBody()).getFileName();
		}
		return ((TextMessageBody) message.getBody()).getMessage();
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled without a holder, so the child views are looked up with
			// findViewById on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.activity_chat_item, null);
			}
			EMMessage message = messageList.get(position);
			// 对方发来的消息显示对方头像，否则显示自己的头像
			fb.display((ImageView) convertView.findViewById(R.id.chat_head_image),
					toChatUsername.equals(message.getFrom()) ? chatUserHeadImg : userSelfHeadImage);
			((TextView) convertView.findViewById(R.id.chat_content_view)).setText(getMessageText(message));
			return convertView;
		}
	}
}
