/*
 * Shows the replies to one news item. onCreate reads the newsId extra and sends a request through
 * netManager. getResult receives the finished request and, on a success result, replaces replyList
 * with the returned list. ReplyListAdapter reads replyList directly, so replacing the field and
 * calling notifyDataSetChanged is how new data appears.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.Reply;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetNewsReplyAction;
import com.brarator.appx.net.response.GetNewsReplyResponse;
import com.brarator.appx.utils.DateFormat;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description 新闻评论列表
 */
public class NewsReplyActivity extends BaseActivity {

	@ViewInject(click = "backClick", id = R.id.left_back)
	private TextView leftBack;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(id = R.id.lv_listview_data)
	private ListView listView;
	private List<Reply> replyList = new ArrayList<Reply>();
	private ReplyListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_reply);
		titleView.setText("评论");
		adapter = new ReplyListAdapter();
		listView.setAdapter(adapter);
		// 获取评论
		getNewsReplyAction(getIntent().getStringExtra("newsId"));
	}

	/**
	 * Builds a Request from the action, an empty response for the reply and the type constant that
	 * getResult switches on; this activity is passed twice to excute.
	 */
	public void getNewsReplyAction(String newsId) {
		GetNewsReplyAction action = new GetNewsReplyAction(newsId);
		GetNewsReplyResponse response = new GetNewsReplyResponse();
		Request request = new Request(action, response, Const.GET_NEWS_REPLY_ACTION);
		netManager.excute(request, this, this);
	}

	@Override
	public void getResult(Request request) {
		// The base handling runs first for every request type.
		super.getResult(request);
		switch (request.getType()) {
		case Const.GET_NEWS_REPLY_ACTION:
			GetNewsReplyResponse response = (GetNewsReplyResponse) request.getResponse();
			if (Const.BACK_SUCCESS.equals(response.result)) {
				// The field is replaced, not added to, so the adapter now reads the response's own
				// list; on a non-success result the previous list stays.
				replyList = response.replyList;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 自定义ListView Adapter.
	 */
	public class ReplyListAdapter extends BaseAdapter {

		/**
		 * One holder field shared by all getView calls; it is only valid for the row being bound
		 * in the current call.
		 */
		ViewHolder itemTag = null;

		@Override
		public int getCount() {
			return replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return replyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated once and its child views are cached in a ViewHolder stored as
			// the tag; recycled rows reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				itemTag = new ViewHolder();
				convertView = LayoutInflater.from(NewsReplyActivity.this)
						.inflate(R.layout.activity_news_reply_item, null);
				itemTag.headImage = (ImageView) convertView.findViewById(R.id.head_image);
				itemTag.nameView = (TextView) convertView.findViewById(R.id.name_view);
				itemTag.timeView = (TextView) convertView.findViewById(R.id.time_view);
				itemTag.contentView = (TextView) convertView.findViewById(R.id.content_view);
				convertView.setTag(itemTag);
			} else
				itemTag = (ViewHolder) convertView.getTag();
			Reply reply = replyList.get(position);
			fb.display(itemTag.headImage, reply.getUSERS_HEADIMAGE());
			itemTag.nameView.setText(reply.getUSERS_NAME());
			itemTag.timeView.setText(DateFormat.fromatyyyyMMddHHmm(reply.getUPDATETIME()));
			itemTag.contentView.setText(reply.getCONTENT());
			return convertView;
		}

		/*
		 * 内部类用来描述Item中的每一个控件
		 */
		public class ViewHolder {
			public ImageView headImage;
			public TextView nameView;
			public TextView timeView;
			public TextView contentView;
		}
	}
}
