/*
 * Lists the current user's chat conversations. Each onResume runs refresh, which on a background
 * thread keeps only conversations that have messages, sorts them newest first, and maps chat
 * accounts to contacts from the local FinalDb AppUser table. Both results are swapped in on the UI
 * thread. Each row shows the contact's NAME, or the raw account when no contact matches, with the
 * last message's text and time. Tapping a row opens ChatActivity with the peer's details.
 */
package com.brarator.appx.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.utils.DateFormat;
import com.brarator.appx.utils.SharedPreUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 聊天记录：当前用户的全部会话及每个会话的最后一条消息
 */
public class ChatAllHistoryFragment extends Fragment {

	/**
	 * Shared instance handed out by newInstance; it stays in use until something sets it back to
	 * null.
	 */
	public static ChatAllHistoryFragment historyFragment = null;

	private ListView listView;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private Map<String, AppUser> userMap = new HashMap<String, AppUser>();// ENAME -> 通讯录用户
	private ConversationAdapter adapter;

	/**
	 * 与 ContactAndChatFragment 一样共用一个实例，退出登录时置空
	 */
	public static ChatAllHistoryFragment newInstance() {
		// Created once on first call, so every caller gets the same fragment until the field is
		// reset.
		if (historyFragment == null) {
			historyFragment = new ChatAllHistoryFragment();
		}
		return historyFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_all_history_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.history_list_view);
		// The adapter is created with the view and shows the empty initial list until refresh
		// posts its results.
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = conversationList.get(position).getUserName();
				// The map may lack this account, or still be empty before the first refresh, so
				// each extra falls back: the name to the raw account, and the app user id and
				// avatar to null.
				AppUser user = userMap.get(username);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", username);
				intent.putExtra("userName", user != null ? user.getNAME() : username);
				intent.putExtra("appUserId", user != null ? user.getUSERS_ID() : null);
				intent.putExtra("chatUserHeadImg", user != null ? user.getHEADIMAGE() : null);
				// Requires a stored login user: getUser() must not return null here.
				intent.putExtra("userSelfHeadImage", SharedPreUtil.getInstance().getUser().getHEADIMAGE());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from ChatActivity shows the latest last message.
		refresh();
	}

	/**
	 * 子线程读取会话（聊天服务的调用会阻塞）和本地通讯录，按最后一条消息时间倒序显示
	 */
	private void refresh() {
		// Captured on the UI thread before the thread starts, because the thread needs the
		// activity for the database and for runOnUiThread.
		final Activity activity = getActivity();
		new Thread() {
			@Override
			public void run() {
				final List<EMConversation> conversations = new ArrayList<EMConversation>();
				for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
					// The sort and the rows call getLastMessage on each kept conversation, which
					// relies on this filter leaving only conversations that have messages.
					if (conversation.getMsgCount() > 0) {
						conversations.add(conversation);
					}
				}
				Collections.sort(conversations, new Comparator<EMConversation>() {
					public int compare(EMConversation c1, EMConversation c2) {
						// Comparing c2 to c1 gives descending time; e.g. last messages at times
						// 200 and 100 put the 200 conversation first.
						return Long.valueOf(c2.getLastMessage().getMsgTime()).compareTo(c1.getLastMessage().getMsgTime());
					}
				});
				final Map<String, AppUser> users = new HashMap<String, AppUser>();
				for (AppUser user : FinalDb.create(activity).findAll(AppUser.class)) {
					// Keyed by ENAME so a conversation's getUserName can be looked up directly; if
					// two contacts share an ENAME, the one read later wins.
					users.put(user.getENAME(), user);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Both fields are replaced together on the UI thread, so the adapter never
						// sees a partly built list.
						conversationList = conversations;
						userMap = users;
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled without a holder, so views are found again on every bind.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_all_history_item, null);
			}
			EMConversation conversation = conversationList.get(position);
			// With no matching contact, the raw chat account is shown as the name.
			AppUser user = userMap.get(conversation.getUserName());
			((TextView) convertView.findViewById(R.id.history_name_view))
					.setText(user != null ? user.getNAME() : conversation.getUserName());
			((TextView) convertView.findViewById(R.id.history_message_view))
					.setText(ChatActivity.getMessageText(conversation.getLastMessage()));
			((TextView) convertView.findViewById(R.id.history_time_view))
					.setText(DateFormat.fromatMMddHHmm(conversation.getLastMessage().getMsgTime()));
			return convertView;
		}
	}
}
