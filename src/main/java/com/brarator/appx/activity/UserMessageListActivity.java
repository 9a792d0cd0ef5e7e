/*
 * Lists the messages for the user id passed in the launching intent and lets all of them be
 * cleared at once. onCreate sends the list request and attaches an adapter that reads messageList.
 * getResult swaps in the returned list, shows the clear label only when the list is non-empty, and
 * refreshes the rows. Confirming the clear dialog sends a delete request and shows a progress
 * dialog, and a successful delete triggers a fresh list request. Leaving through the header's back
 * view or the back key hides the unread badge that UserCenterFragment holds statically.
 */
package com.brarator.appx.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.Message;
import com.brarator.appx.fragment.UserCenterFragment;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.DeleteMessageAction;
import com.brarator.appx.net.action.GetListMessageAction;
import com.brarator.appx.net.response.DeleteMessageResponse;
import com.brarator.appx.net.response.GetListMessageResponse;
import com.brarator.appx.utils.SharedPreUtil;
import com.brarator.appx.wedget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description 消息列表
 */
public class UserMessageListActivity extends BaseActivity {

	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView leftBack;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(click = "clearClick", id = R.id.right_view)
	private TextView rightView;
	/**
	 * Starts empty so the adapter reports zero rows before any reply; each successful list reply
	 * replaces it with a new list.
	 */
	private List<Message> messageList = new ArrayList<Message>();

	@ViewInject(id = R.id.lv_listview_data)
	private ListView listView;
	private MessageListAdapter adapter;
	private AppUser appUser;

	private String user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message_list);
		appUser = SharedPreUtil.getInstance().getUser();
		user_id = getIntent().getStringExtra("userId");

		titleView.setText("消息");
		// 获取消息
		getMessageListAction();

		// The adapter keeps no list of its own and reads messageList on every call, so reassigning
		// the field and calling notifyDataSetChanged is enough to refresh.
		adapter = new MessageListAdapter();
		listView.setAdapter(adapter);
	}

	public void getMessageListAction() {
		GetListMessageAction action = new GetListMessageAction(user_id);
		GetListMessageResponse response = new GetListMessageResponse();
		Request request = new Request(action, response,
				Const.GET_LIST_MESSAGE_ACTION);
		netManager.excute(request, this, this);
	}

	public void deleteMessage() {
		// Only the user id is sent, with no message ids, so the request targets that user's
		// messages as a whole.
		DeleteMessageAction action = new DeleteMessageAction(user_id);
		DeleteMessageResponse response = new DeleteMessageResponse();
		Request request = new Request(action, response,
				Const.DELETE_MESSAGE_ACTION);
		netManager.excute(request, this, this);
	}
	
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		int type = request.getType();
		switch (type) {
		case Const.GET_LIST_MESSAGE_ACTION:
			GetListMessageResponse response = (GetListMessageResponse) request
					.getResponse();
			if (Const.BACK_SUCCESS.equals(response.result)) {
				messageList = response.messageList;
				// An empty list blanks the right label, but the view stays bound to clearClick.
				if(messageList.size()>0){
					rightView.setText("清空");
				}else{
					rightView.setText("");
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case Const.DELETE_MESSAGE_ACTION:
			DeleteMessageResponse deleteMessageResponse = (DeleteMessageResponse) request
					.getResponse();
			// After a successful delete the list is fetched again instead of being emptied
			// locally, so the screen shows what the server returns.
			if (Const.BACK_SUCCESS.equals(deleteMessageResponse.result)) {
				// 删除成功后刷新列表
				getMessageListAction();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyError(int requestType, int error, String msg) {
		super.notifyError(requestType, error, msg);
		app.showMsg(msg);
	}

	public void leftBack(View view) {
		onBackPressed();
		// The badge is reached through a static field of UserCenterFragment, which must already
		// hold a view when this runs.
		UserCenterFragment.unread_message_number
				.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back hides the unread badge before leaving; other keys are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserCenterFragment.unread_message_number
					.setVisibility(View.GONE);
			onBackPressed();
		}
		return false;
	}

	public void clearClick(View view) {
		// 弹出提示框，询问是否删除
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要清空消息吗？");
		// The positive button is labeled cancel and only dismisses, while the negative button
		// confirms the clear.
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Sends the delete, then sets the progress message before showing the
						// dialog.
						deleteMessage();
						myProgressDialog.setMyMessage("消息删除中！");
						myProgressDialog.myShow();
					}
				});
		builder.create().show();
	}

	/*
	 * 自定义ListView Adapter.
	 */
	public class MessageListAdapter extends BaseAdapter {

		/**
		 * A single holder field shared across getView calls; each call reassigns it before using
		 * it.
		 */
		ViewHolder itemTag = null;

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
			// A row is inflated only when no recycled view is passed in, and its two TextViews are
			// cached in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				itemTag = new ViewHolder();
				convertView = LayoutInflater.from(UserMessageListActivity.this)
						.inflate(R.layout.activity_user_message_list_item,
								null);
				itemTag.titleView = (TextView) convertView
						.findViewById(R.id.msg_title_view);
				itemTag.contentView = (TextView)convertView.findViewById(R.id.msg_content_view);
				convertView.setTag(itemTag);
			} else
				itemTag = (ViewHolder) convertView.getTag();
			Message message = messageList.get(position);

			// A null entry leaves the recycled row showing its previous texts.
			if (message != null) {
				itemTag.titleView.setText(message.getTYPE());
				itemTag.contentView.setText(message.getCONTENT());
				// Removes any line limit so the full message content is shown.
				itemTag.contentView.setMaxLines(Integer.MAX_VALUE);
			}
			return convertView;
		}

		/*
		 * 内部类用来描述Item中的每一个控件
		 */
		public class ViewHolder {
			public TextView titleView;
			public TextView contentView;
		}
	}
}
