/*
 * Shows the signed-in user's contacts as a list grouped by a leading letter, with a side bar that
 * jumps to the first row of a touched letter. A fetch through NetManager runs on first show and on
 * each pull-to-refresh. On success, getResult replaces appUserList and builds a new SortAdapter
 * over it. When the request fails, notifyError starts LoadCachedContacts on a worker thread, which
 * reads cached rows from FinalDb and posts them to myHandler; the handler rebuilds the adapter the
 * same way. The side bar and the row headers depend on rows already being ordered by letter, which
 * the adapter itself does not do.
 */
package com.brarator.appx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.activity.UserInfoActivity;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.AppUserByVo;
import com.brarator.appx.easemob.chatuidemo.activity.ChatActivity;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetUserListAction;
import com.brarator.appx.net.response.GetUserListResponse;
import com.brarator.appx.refreshlayout.BGANormalRefreshViewHolder;
import com.brarator.appx.refreshlayout.BGARefreshLayout;
import com.brarator.appx.sortlist.SideBar;
import com.brarator.appx.utils.SharedPreUtil;
import com.brarator.appx.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * 通讯录列表，按首字母分组
 *
 */
public class ContactListViewPagerFragment extends BaseFragment implements NetObserver,BGARefreshLayout.BGARefreshLayoutDelegate{

	private AppUser appUser;
	private BGARefreshLayout mRefreshLayout;
	/**
	 * Value passed to newInstance under "key" and read back in onCreate.
	 */
	private String	key	= null;
	public Context context;
	private SideBar sidebar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView listView;
	/**
	 * Rows shown by the current adapter, each pairing a user with the letter it is grouped under.
	 * Each successful load replaces the whole list rather than appending to it.
	 */
	private List<AppUserByVo> appUserList = new ArrayList<AppUserByVo>();
	/**
	 * Signed-in user's head image, forwarded to ChatActivity as "userSelfHeadImage" from each
	 * row's click.
	 */
	private String userSelfHeadImage;
	private FinalDb db;
	private MyProgressDialog myProgressDialog;
	
	/**
	 * 创建实例，用于ViewPager取值
	 */
	public static ContactListViewPagerFragment newInstance(String key) {
		ContactListViewPagerFragment f = new ContactListViewPagerFragment();
		Bundle args = new Bundle();
		args.putString("key", key);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The arguments bundle is read before super.onCreate; a fragment built without newInstance
		// simply gets a null key.
		key = args != null ? args.getString("key") : null;
		super.onCreate(savedInstanceState);
		// The stored user supplies both the id sent with the list request and the own head image
		// used for chat.
		appUser = SharedPreUtil.getInstance().getUser();
		userSelfHeadImage = appUser.getHEADIMAGE();
		context = getActivity();
		myProgressDialog = new MyProgressDialog(context);
		myProgressDialog.setMyCancelable(true);
		myProgressDialog.setMyTouchOutside(false);
		// Local database that the offline path reads cached AppUser rows from.
		db = FinalDb.create(getActivity(), true);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.contact_list_view_fragment);
		mRefreshLayout = getViewById(R.id.list_view_refresh);
		listView = this.getViewById(R.id.list);
		sidebar = getViewById(R.id.sidebar);
		dialog = getViewById(R.id.dialog);
		// The side bar writes the touched letter into this overlay text view.
		sidebar.setTextView(dialog);
		
		//设置右侧触摸监听
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row has that letter, so the list stays where it is.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}
	
	@Override
	protected void setListener() {
		mRefreshLayout.setDelegate(this);
	}
	
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
		getUserListAction();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		new BGANormalRefreshViewHolder(mApp, true);
		// Only the static refresh time is updated; the new holder above is not kept. endRefreshing
		// is left to getResult or notifyError once the request completes.
		BGANormalRefreshViewHolder.updateRefreshTime();
		// 刷新通讯录数据
		getUserListAction();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false disables load-more, so the whole list arrives in one request.
		return false;
	}

	@Override
	public void rePost(Request request) {
		
	}

	@Override
	public void getResult(Request request) {
		switch (request.getType()) {
			case Const.GET_USER_LIST_ACTION:
				GetUserListResponse response = (GetUserListResponse)request.getResponse();
				// On a non-success result the old list and adapter stay, and the refresh indicator
				// is still ended below.
				if (Const.BACK_SUCCESS.equals(response.result)) {
					appUserList = response.appUserByVosVos;
					sidebar.setVisibility(View.VISIBLE);
					// A new adapter is built on each success instead of calling updateListView on
					// the old one.
					adapter = new SortAdapter(getActivity(),
							appUserList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} 
				// Runs for success and failure results alike, so the pull indicator does not stay
				// open.
				mRefreshLayout.endRefreshing();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取通讯录列表
	 */
	public void getUserListAction(){
		// Only the user id goes into the request. NetManager fills the response object and hands
		// it back through getResult, tagged with GET_USER_LIST_ACTION.
		GetUserListAction action = new GetUserListAction(appUser.getUSERS_ID());
		GetUserListResponse response = new GetUserListResponse();
		Request request = new Request(action, response, Const.GET_USER_LIST_ACTION);
		NetManager.getManager().excute(request, this, getActivity());
	}
	
	/**
	 * 处理联网失败情况
	 */
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		// A network failure ends the pull first, then falls back to the local cache so the list
		// can still show data offline.
		mRefreshLayout.endRefreshing();
		//从本地数据库加载通讯录
		new Thread(new LoadCachedContacts()).start();
	}
	
	/**
	 * Builds the cached list in letter order: one query per letter from A to Z, then every row
	 * whose letter lies outside that range, so groups such as '#' end up last. It runs off the
	 * main thread and hands the result over via myHandler with what = 100. Any exception is only
	 * printed, and no message is sent.
	 */
	public class LoadCachedContacts implements Runnable {
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 100;
				ArrayList<AppUserByVo> appUserList = new ArrayList<AppUserByVo>();
	            for(char i = 'A';i<='Z';i++){
	            	// Each query returns the users stored under exactly that letter; for example,
	            	// i = 'B' matches rows with userVo 'B'.
	            	List<AppUser> letterUsers = db.findAllByWhere(AppUser.class, "userVo='"+i+"'");
	            	for(AppUser a : letterUsers){
	            		AppUserByVo appUserByVo = new AppUserByVo();
	            		appUserByVo.setAppUser(a);
	            		appUserByVo.setVo(i + "");
	            		appUserList.add(appUserByVo);
	            	}
	            }
	            //不在A-Z下的用户（如#）排在最后
	            for(AppUser a : db.findAllByWhere(AppUser.class, "userVo NOT BETWEEN 'A' AND 'Z'")){
	            	AppUserByVo appUserByVo = new AppUserByVo();
	            	appUserByVo.setAppUser(a);
	            	// Rows outside A–Z keep their own stored letter rather than a loop character.
	            	appUserByVo.setVo(a.getUserVo());
	            	appUserList.add(appUserByVo);
	            }
	            Bundle b = new Bundle();
	            // The list travels as a Serializable inside the message bundle.
	            b.putSerializable("appUserList", appUserList);
	            msg.setData(b);
	            myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created with no looper argument, so it runs messages on the thread that constructed the
	 * fragment, not on the worker thread that sends them.
	 */
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {   
            switch (msg.what) {   
                case 100:   
                	myProgressDialog.mydismiss();
                	// Clearing first empties the list the previous adapter still holds, before
                	// that adapter is replaced with one over the cached list.
                	appUserList.clear();
                	appUserList = (ArrayList<AppUserByVo>) msg.getData().getSerializable("appUserList");
                	// The side bar is hidden when the cache is empty, since there are no letters
                	// to jump to.
                	if(appUserList.size() > 0){
                		sidebar.setVisibility(View.VISIBLE);
                	}else{
                		sidebar.setVisibility(View.GONE);
                	}
       				adapter = new SortAdapter(getActivity(),appUserList);
       				listView.setAdapter(adapter);
       				adapter.notifyDataSetChanged();
                    break;   
                default:   
                    break;   
            }   
            super.handleMessage(msg);   
        }   
        };
		
		
	/**
	 * 内部类，排序类
	 *
	 */
	public class SortAdapter extends BaseAdapter implements SectionIndexer{
		/**
		 * Rows must already be grouped by getVo(); the section methods only search this order.
		 */
		private List<AppUserByVo> list = null;
		private Context mContext;
		
		private FinalBitmap fb;
		
		public SortAdapter(Context mContext, List<AppUserByVo> list) {
			this.mContext = mContext;
			this.list = list;
			fb = FinalBitmap.create(mContext);
		}
		
		/**
		 * Swaps the data on the same adapter instead of building a new one.
		 */
		public void updateListView(List<AppUserByVo> list){
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			AppUserByVo mContent = list.get(position);
			ViewHolder viewHolder;
			// Row views are reused: the first inflation stores a ViewHolder in the view's tag, and
			// later calls read it back.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.phone_constacts_item, null);
				viewHolder.tvTitle = (TextView)view.findViewById(R.id.title);
				viewHolder.tvLetter = (TextView)view.findViewById(R.id.catalog);
				viewHolder.icon = (ImageView)view.findViewById(R.id.icon);
				viewHolder.ll = (LinearLayout)view.findViewById(R.id.ll_constact);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)view.getTag();
			}
			
			//根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if(position == getPositionForSection(section)){
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getVo());
			}else{
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			
			AppUserByVo appUserByVo = list.get(position);
			viewHolder.tvTitle.setText(appUserByVo.getAppUser().getNAME());
			fb.display(viewHolder.icon, appUserByVo.getAppUser().getHEADIMAGE());
			final AppUser user = appUserByVo.getAppUser();
			// Tapping the icon or the name opens the user's profile by USERS_ID, while a tap on
			// the row layout opens chat instead.
			viewHolder.icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("userId", user.getUSERS_ID());
					startActivity(intent);
				}
			});
			viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("userId", user.getUSERS_ID());
					startActivity(intent);
				}
			});
			viewHolder.ll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					// Chat is keyed by the user's ENAME under "userId", while USERS_ID goes under
					// "appUserId".
					intent.putExtra("userId", user.getENAME());
					intent.putExtra("userName", user.getNAME());
					intent.putExtra("appUserId", user.getUSERS_ID());
					intent.putExtra("chatUserHeadImg", user.getHEADIMAGE());
					intent.putExtra("userSelfHeadImage", userSelfHeadImage);
					startActivity(intent);
				}
			});
			return view;

		}

		final class ViewHolder {
			TextView tvLetter;
			TextView tvTitle;
			ImageView icon;
			LinearLayout ll;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the char code of the first character of the row's letter; for
			// example, "D" gives 68.
			return list.get(position).getVo().charAt(0);
		}

		
		@Override
		public int getPositionForSection(int section) {
			// Linear scan from the top, so the first match wins and the cost grows with the list.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getVo();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		

		/**
		 * Maps a string to its upper-cased first character, or "#" when that is not A–Z. For
		 * example, " bob" gives "B" and "9x" gives "#".
		 */
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		@Override
		public Object[] getSections() {
			// No section array is supplied, so lookups go only through the two position methods
			// above.
			return null;
		}
	}

}
