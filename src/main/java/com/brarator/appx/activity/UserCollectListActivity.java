/*
 * Shows one user's saved news and manual items in a list and lets each row be saved or unsaved
 * again. The list comes from a server request made when the screen opens, and its result is copied
 * into the local database. If that request fails, the list is rebuilt from the database instead.
 * Add and delete requests change one item's STATUS and redraw that row. When leaving by the back
 * arrow or the back key, the count of items whose STATUS is "1" is written into the user center's
 * unread-collect text view.
 */
package com.brarator.appx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.MyCollect;
import com.brarator.appx.data.NewsImage;
import com.brarator.appx.fragment.UserCenterFragment;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.AddManualCollectAction;
import com.brarator.appx.net.action.AddNewsCollectAction;
import com.brarator.appx.net.action.DelManualCollectAction;
import com.brarator.appx.net.action.DelNewsCollectAction;
import com.brarator.appx.net.action.GetMyCollectAction;
import com.brarator.appx.net.response.GetMyCollectResponse;
import com.brarator.appx.net.response.ManualCollectResponse;
import com.brarator.appx.utils.DateFormat;
import com.brarator.appx.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Network results arrive in getResult and failures in notifyError, each identified by the Const
 * type that was given to its Request.
 */
public class UserCollectListActivity extends BaseActivity {
	@ViewInject(id = R.id.title_view)
	private TextView titleView;

	@ViewInject(id = R.id.lv_listview_data)
	private ListView listView;

	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView leftBack;

	private CollectListAdapter adapter;

	private AppUser appUser;
	/**
	 * Read from the "userId" intent extra; every fetch, add and delete action is sent for this id.
	 */
	private String user_id;

	/**
	 * Shared by the adapter, the result handlers and the back handlers. STATUS "1" means the item
	 * is saved and "0" means it was unsaved here, so unsaved rows stay visible until the screen is
	 * reopened.
	 */
	private List<MyCollect> myCollectList = new ArrayList<MyCollect>();
	private FinalDb db=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collect_list);
		db=FinalDb.create(this, true);
		appUser = SharedPreUtil.getInstance().getUser();
		user_id=getIntent().getStringExtra("userId");

		titleView.setText("我的收藏");
		// The adapter is attached while the list is still empty, and rows appear once the fetch
		// result calls notifyDataSetChanged.
		adapter = new CollectListAdapter();
		listView.setAdapter(adapter);
		getMyCollectAction();
	}

	
	/**
	 * 获取对应用户收集
	 */
	public void getMyCollectAction() {
		GetMyCollectAction action = new GetMyCollectAction(user_id);
		GetMyCollectResponse response = new GetMyCollectResponse();
		Request request = new Request(action, response, Const.GET_MY_COLLECT_ACTION);
		netManager.excute(request, this, this);
	}
	
	/**
	 * 删除手册收藏
	 * 
	 * @param manual_book_id
	 * @param collectionView 
	 * @param position 
	 */
	public void delManualCollect(String manual_book_id,  ImageView collectionView, int position) {
		DelManualCollectAction action = new DelManualCollectAction(user_id, manual_book_id);
		
		ManualCollectResponse response = new ManualCollectResponse();
		// The response carries the row position, so getResult can tell which list entry to update
		// when the reply comes back.
		response.obj = collectionView;
		response.position = position;
		Request request = new Request(action, response, Const.DEL_MANUAL_COLLECT_ACTION);
		netManager.excute(request, this, this);
	}
	
	/**
	 * 删除新闻收藏
	 * 
	 * @param content_id
	 * @param collectionView 
	 * @param position 
	 */
	public void delNewsCollect(String content_id,  ImageView collectionView, int position) {
		DelNewsCollectAction action = new DelNewsCollectAction(user_id, content_id);
		
		ManualCollectResponse response = new ManualCollectResponse();
		response.obj = collectionView;
		response.position = position;
		Request request = new Request(action, response, Const.DEL_NEWS_COLLECT_ACTION);
		netManager.excute(request, this, this);
	}
	
	/**
	 * 添加手册收藏
	 * 
	 * @param manual_book_id
	 * @param collectionView 
	 * @param position 
	 */
	public void addManualCollect(String manual_book_id,  ImageView collectionView, int position) {
		AddManualCollectAction action = new AddManualCollectAction(user_id, manual_book_id);
		
		ManualCollectResponse response = new ManualCollectResponse();
		response.obj = collectionView;
		response.position = position;
		Request request = new Request(action, response, Const.ADD_MANUAL_COLLECT_ACTION);
		netManager.excute(request, this, this);
	}
	
	/**
	 * 添加新闻收藏
	 * 
	 * @param content_id
	 * @param collectionView 
	 * @param position 
	 */
	public void addNewsCollect(String content_id,  ImageView collectionView, int position) {
		AddNewsCollectAction action = new AddNewsCollectAction(user_id, content_id);
		
		ManualCollectResponse response = new ManualCollectResponse();
		response.obj = collectionView;
		response.position = position;
		Request request = new Request(action, response, Const.ADD_NEWS_COLLECT_ACTION);
		netManager.excute(request, this, this);
	}
	
	/**
	 * Each case reads the result string, and only Const.BACK_SUCCESS changes the list. Any other
	 * result leaves the row as it was.
	 */
	@Override
	public void getResult(Request request) {
		super.getResult(request);
		String result;
	
		int type = request.getType();
		switch (type) {
		case Const.ADD_MANUAL_COLLECT_ACTION:
			ManualCollectResponse addManualCollectResponse = (ManualCollectResponse) request.getResponse();
			result = addManualCollectResponse.result;
			if (Const.BACK_SUCCESS.equals(result)) {
				// The row is redrawn in place. getChildAt needs an index relative to the first
				// visible row: position 7 with first visible 5 gives child 2. getView then rebinds
				// that existing child.
				myCollectList.get(addManualCollectResponse.position).setSTATUS("1");
				View convertView = listView.getChildAt(addManualCollectResponse.position - listView.getFirstVisiblePosition());
				listView.getAdapter().getView(addManualCollectResponse.position, convertView, listView);
			}
			break;
			
		case Const.ADD_NEWS_COLLECT_ACTION:
			ManualCollectResponse addNewsCollectResponse = (ManualCollectResponse) request.getResponse();
			result = addNewsCollectResponse.result;
			if (Const.BACK_SUCCESS.equals(result)) {
				myCollectList.get(addNewsCollectResponse.position).setSTATUS("1");
				View convertView = listView.getChildAt(addNewsCollectResponse.position - listView.getFirstVisiblePosition());
				listView.getAdapter().getView(addNewsCollectResponse.position, convertView, listView);
			}
			break;
			
		case Const.DEL_NEWS_COLLECT_ACTION:
			ManualCollectResponse delNewsCollectResponse = (ManualCollectResponse) request.getResponse();
			result = delNewsCollectResponse.result;
			if (Const.BACK_SUCCESS.equals(result)) {
				// Delete cases also call notifyDataSetChanged below, so the whole list is rebound,
				// not just the one row.
				myCollectList.get(delNewsCollectResponse.position).setSTATUS("0");
				View convertView = listView.getChildAt(delNewsCollectResponse.position - listView.getFirstVisiblePosition());
				listView.getAdapter().getView(delNewsCollectResponse.position, convertView, listView);
				adapter.notifyDataSetChanged();
			}
			break;
		case Const.DEL_MANUAL_COLLECT_ACTION:
			ManualCollectResponse delManualCollectResponse = (ManualCollectResponse) request.getResponse();
			result = delManualCollectResponse.result;

			if (Const.BACK_SUCCESS.equals(result)) {
				myCollectList.get(delManualCollectResponse.position).setSTATUS("0");
				View convertView = listView.getChildAt(delManualCollectResponse.position - listView.getFirstVisiblePosition());
				listView.getAdapter().getView(delManualCollectResponse.position, convertView, listView);
				adapter.notifyDataSetChanged();
			}
			break;
				
		case Const.GET_MY_COLLECT_ACTION:
			GetMyCollectResponse getMyCollectResponse = (GetMyCollectResponse) request.getResponse();
			result = getMyCollectResponse.result;
			if (Const.BACK_SUCCESS.equals(result)) {
				// Every item the server returns is marked "1", since the reply is the user's saved
				// set. Items are appended to the current list without clearing it first.
				for (MyCollect collect : getMyCollectResponse.collectList) {
					collect.setSTATUS("1");
					myCollectList.add(collect);
				}
				adapter.notifyDataSetChanged();
				
				// The cache is replaced as a whole: both tables are cleared, then each item and
				// its image URLs are saved again. Images are linked by myCollect.getId(), read
				// after db.save, and notifyError later queries them by that same value.
				db.deleteAll(MyCollect.class);
				db.deleteAll(NewsImage.class);
				for (MyCollect myCollect : myCollectList) {
					db.save(myCollect);
					if(myCollect.getImageList()!=null){
						saveImageList(myCollect.getId(),myCollect.getImageList());
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Writes one NewsImage row per URL, each holding the owning item's id as newsId.
	 */
	private void saveImageList(int id,final List<String> imageList){
		for (String url : imageList) {
			NewsImage image=new NewsImage();
			image.setNewsId(id);
			image.setUrl(url);
			db.save(image);
		}
	}
	@Override
	public void notifyError(int requestType, int errorType, String errorMsg) {
		super.notifyError(requestType, errorType, errorMsg);
		// Only a failed fetch falls back to the cache. Failed add or delete requests leave the
		// list and the icons unchanged.
		if (requestType != Const.GET_MY_COLLECT_ACTION) {
			return;
		}
		// The list is replaced by the cached rows, with STATUS as it was saved. For each row the
		// URLs are read back with a where clause: id 3 gives "newsId=3".
		myCollectList=db.findAll(MyCollect.class);
		for (MyCollect myCollect : myCollectList) {
			List<NewsImage> imageList=db.findAllByWhere(NewsImage.class, "newsId="+myCollect.getId());
			List<String> imageListStr=new ArrayList<String>();
			for (NewsImage newsImage : imageList) {
				imageListStr.add(newsImage.getUrl());
			}
			myCollect.setImageList(imageListStr);
		}
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Binds each MyCollect to a row that shows its theme, description, formatted creation time and
	 * a save icon. Click handlers route by KEY: "新闻" goes to the news actions and "手册" goes to the
	 * manual actions. Any other key makes a click do nothing.
	 */
	public class CollectListAdapter extends BaseAdapter {
		public class ViewHolder {
			public TextView titleView;
			public ImageView collectionView;
			public TextView contentView;
			public TextView timeView;
			public View dividerView;
			public LinearLayout contentLayout;
		}

		ViewHolder itemTag = null;

		@Override
		public int getCount() {
			return myCollectList.size();
		}

		@Override
		public Object getItem(int position) {
			return myCollectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the list position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its views are cached in a ViewHolder tag. Recycled rows
			// reuse that tag, so findViewById is not called again.
			if (convertView == null) {
				itemTag = new ViewHolder();
				convertView = LayoutInflater.from(UserCollectListActivity.this).inflate(R.layout.activity_user_collect_list_item, null);
				itemTag.titleView = (TextView) convertView.findViewById(R.id.title_view);
				itemTag.collectionView = (ImageView) convertView.findViewById(R.id.collection_view);
				itemTag.contentView = (TextView) convertView.findViewById(R.id.content_view);
				itemTag.timeView = (TextView) convertView.findViewById(R.id.time_view);
				itemTag.dividerView = convertView.findViewById(R.id.divider_view);
				itemTag.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
				convertView.setTag(itemTag);
			} else {
				itemTag = (ViewHolder) convertView.getTag();
			}
			// The position is kept final so the click handlers can send it, letting getResult
			// update this same entry.
			final int selectPosition = position;
			final MyCollect myCollect = myCollectList.get(position);

			if (myCollectList.size() > 0) {
				itemTag.titleView.setText(myCollect.getTHEME());
				itemTag.contentView.setText(myCollect.getTHEME_DES());
				String time = DateFormat.fromatyyyyMMdd(myCollect.getCREATETIME());
				itemTag.timeView.setText(time);
				// Saved items show has_collection, and a click sends a delete request. Items with
				// "0" show no_collection, and a click sends an add request. The icon only changes
				// after getResult sees success.
				if ("1".equals(myCollect.getSTATUS())) {
					itemTag.collectionView.setBackgroundResource(R.drawable.has_collection);
					itemTag.collectionView.setOnClickListener(new View.OnClickListener() { 
							@Override
							public void onClick(View v) {
								if("新闻".equals(myCollect.getKEY())){
									delNewsCollect(myCollect.getID(), itemTag.collectionView, selectPosition);
								}else if("手册".equals(myCollect.getKEY())){
									delManualCollect(myCollect.getID(), itemTag.collectionView, selectPosition);
								}
							}

						});
				} else if ("0".equals(myCollect.getSTATUS())) {
					itemTag.collectionView.setBackgroundResource(R.drawable.no_collection);
					itemTag.collectionView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if("新闻".equals(myCollect.getKEY())){
									addNewsCollect(myCollect.getID(), itemTag.collectionView, selectPosition);
								}else if("手册".equals(myCollect.getKEY())){
									addManualCollect(myCollect.getID(), itemTag.collectionView, selectPosition);
								}
							}
						});
				}
			} else {
				itemTag.collectionView.setVisibility(View.GONE);
				itemTag.dividerView.setVisibility(View.GONE);
			}
			
			// Opening news passes the item ID and its image URL list to NewsDetailActivity.
			// Opening a manual passes its link and theme as the title to WorkBookDetailActivity.
			itemTag.contentLayout.setOnClickListener(new View.OnClickListener() { // 收藏处的监听

				@Override
				public void onClick(View v) {
					if("新闻".equals(myCollect.getKEY())){
						Intent intent=new Intent(UserCollectListActivity.this,NewsDetailActivity.class);
						intent.putExtra("newsId", myCollect.getID());
						ArrayList<String> images=(ArrayList<String>) myCollect.getImageList();
						intent.putStringArrayListExtra("images", images);
						startActivity(intent);
					}else if("手册".equals(myCollect.getKEY())){
						Intent intent=new Intent(UserCollectListActivity.this,WorkBookDetailActivity.class);
						intent.putExtra("link", myCollect.getLINK());
						intent.putExtra("title", myCollect.getTHEME());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}
		
	/**
	 * Counts the items still marked "1" and writes that number into the user center's static text
	 * view before going back. For example, three items with one unsaved shows "2".
	 */
	public void leftBack(View v) {  
		int collectNumber = 0;
		for(MyCollect c:myCollectList){
			if("1".equals(c.getSTATUS())){
				collectNumber = collectNumber+1;
			}
		}
		if(collectNumber!=0){
			UserCenterFragment.unread_collect_number.setText(""+collectNumber);//在退出页面的时候让未读的收藏数量显示在个人中心的页面
		}
		else {
			UserCenterFragment.unread_collect_number.setText("0");//在退出页面的时候让未读的收藏数量显示在个人中心的页面
		}
	     onBackPressed();
	}
	
	/**
	 * Only the back key is handled here. It runs the same count-and-display step as leftBack, then
	 * onBackPressed. Every path returns false, and super is never called for other keys.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if(keyCode!= KeyEvent.KEYCODE_BACK){
			return false;
		}
		int collectNumber = 0;
		for(MyCollect c:myCollectList){
			if("1".equals(c.getSTATUS())){
				collectNumber = collectNumber+1;
			}
		}
		if(collectNumber!=0){
			UserCenterFragment.unread_collect_number.setText(""+collectNumber);//在退出页面的时候让未读的收藏数量显示在个人中心的页面
		}
		else {
			UserCenterFragment.unread_collect_number.setText("0");//在退出页面的时候让未读的收藏数量显示在个人中心的页面
		}
		onBackPressed();
		return false;
	}
}
