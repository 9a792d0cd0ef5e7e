/*
 * Hosts a two-page ViewPager, with contacts at index 0 and chat history at index 1, under two tab
 * labels and an underline image that slides between the two halves of the screen.
 * onActivityCreated first asks the server for the user list, then finds the views, sizes the
 * underline and attaches the pages. That order matters because initWidth and initViewPager use
 * views that initView looks up. The server reply arrives in getResult, which on success replaces
 * every stored AppUser row with the returned users in a background task. One shared instance is
 * kept in a static field and handed out by newInstance.
 */
package com.brarator.appx.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarator.appx.App;
import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.AppUserByVo;
import com.brarator.appx.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.brarator.appx.fragment.adapter.ContactAndChatFragmentAdapter;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetUserListAction;
import com.brarator.appx.net.response.GetUserListResponse;
import com.brarator.appx.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class ContactAndChatFragment extends Fragment implements View.OnClickListener, NetObserver {

	public static final String INTENT_BROADCASTS = "android.intent.action.MEDICAL_BROADCAST";
	private ArrayList<Fragment> pageFragmentList = null;
	/**
	 * Fragment 切换的控件
	 */
	public static ViewPager viewPager = null;
	private TextView tv_chat, tv_contact;
	private ImageView iv_bottom_line;
	/**
	 * first is half the screen width in pixels, which is the distance the underline travels
	 * between the two tabs.
	 */
	private int first = 0, second = 0;
	/**
	 * Page that was selected before the latest change; onPageSelected uses it to choose which way
	 * the underline slides.
	 */
	private int currPosition = 0;
	
	public static ContactAndChatFragment contactAndChatFragment = null;
	private Map<String, String> nameMap = new HashMap<String, String>();
	private Map<String, String> userHeadMap = new HashMap<String, String>();
	
	private AppUser appUser;
	
	/**
	 * Lazily creates one shared fragment; every later call returns that same object.
	 */
	public static ContactAndChatFragment newInstance() {
		if (contactAndChatFragment == null) {
			contactAndChatFragment = new ContactAndChatFragment();
		}
		return contactAndChatFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.contact_and_chat_list_fragment, container, false);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When restored state has isConflict set to true, setup stops here: no request is sent and
		// no views or pages are built.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		
        // getUserListAction dereferences appUser, so a stored user must exist at this point.
        appUser = SharedPreUtil.getInstance().getUser();
		getUserListAction();                    // 从后台获取用户列表信息

		initView();
		initWidth();
		initViewPager();
	}

	/**
	 * 初始化view控件
	 */
	private void initView() {
		viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		iv_bottom_line = (ImageView) getView().findViewById(R.id.iv_bottom_line);
		tv_contact = (TextView) getView().findViewById(R.id.tv_contact);
		tv_chat = (TextView) getView().findViewById(R.id.tv_chat);

		// Tapping the contact label selects page 0 and the chat label page 1; the text colours and
		// underline then follow through onPageSelected.
		tv_contact.setOnClickListener(new FindClickListener(0));
		tv_chat.setOnClickListener(new FindClickListener(1));
	}

	/**
	 * Click handler bound to a fixed page index that it selects in the shared pager.
	 */
	class FindClickListener implements View.OnClickListener {
		private int index = 0;

		public FindClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	/**
	 * 初始化动画的宽度
	 */
	private void initWidth() {
		// The layout's original width is only logged; the underline is resized below regardless of
		// it.
		int lineWidth = iv_bottom_line.getLayoutParams().width;
		Log.d("lineWidth ", "" + lineWidth);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The underline is made one tab wide, half the screen. For example, a 1080-pixel display
		// gives a 540-pixel line and first = 540.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_bottom_line.setLayoutParams(lp);
		first = width / 2;
		second = first * 2;
	}

	/**
	 * 1.通讯录 2.聊天 初始化Fragment到ViewPager
	 */
	private void initViewPager() {

		ChatAllHistoryFragment chatHistoryFragment = new ChatAllHistoryFragment();//聊天记录
		chatHistoryFragment = ChatAllHistoryFragment.newInstance();
		
		ContactListViewPagerFragment contact = ContactListViewPagerFragment.newInstance("contact");//通讯录
		pageFragmentList = new ArrayList<Fragment>();
		pageFragmentList.add(contact);
		pageFragmentList.add(chatHistoryFragment);
		// The order of the list fixes the indexes used by FindClickListener and onPageSelected:
		// contacts at 0, chat history at 1.
		viewPager.setAdapter(new ContactAndChatFragmentAdapter(getActivity().getSupportFragmentManager(), pageFragmentList));
		viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
		viewPager.setCurrentItem(0);
		// currPosition is set directly to match the initial page, so the first switch to page 1
		// slides the underline from offset 0.
		currPosition = 0;
	}

	/**
	 *  监听切换ViewPager光标滑动的位置并展示不同的页面
	 * 
	 */
	class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.d("onchanged", "onchanged " + position);
			// ta stays null when no switch between 0 and 1 happened, and then no animation starts.
			TranslateAnimation ta = null;
			switch (position) {
			case 0:
				tv_contact.setTextColor(getResources().getColor(R.color.red_bg_color));
				tv_chat.setTextColor(getResources().getColor(R.color.content_bg_color));
				if (currPosition == 1) {
					// Moving back to contacts slides the line from offset first to 0, for example
					// from 540 to 0 pixels.
					ta = new TranslateAnimation(first, 0, 0, 0);
				}
				break;
			case 1:
				tv_contact.setTextColor(getResources().getColor(R.color.content_bg_color));
				tv_chat.setTextColor(getResources().getColor(R.color.red_bg_color));
				if (currPosition == 0) {
					// Moving to chat slides the line from 0 to first, into the right half of the
					// screen.
					ta = new TranslateAnimation(0, first, 0, 0);
				}
				break;
			}
			currPosition = position;
			if (ta != null) {
				ta.setDuration(300);
				// The translation does not move the view's layout position, so fill-after keeps
				// the line drawn at its end offset once the animation ends.
				ta.setFillAfter(true);
				iv_bottom_line.startAnimation(ta);
			}
		}

	}
	
	/**
	 * Builds a request tagged GET_USER_LIST_ACTION for the current user's id and passes it to
	 * NetManager with this fragment as observer; the reply comes back through getResult.
	 */
	public void getUserListAction() {
        Request request;
        GetUserListAction action = new GetUserListAction(appUser.getUSERS_ID());
        GetUserListResponse response = new GetUserListResponse();
        request = new Request(action, response, Const.GET_USER_LIST_ACTION);
        NetManager.getManager().excute(request, this, getActivity());
    }

	@Override
	public void getResult(Request request) {
		// Only the user-list reply is handled; any other request type does nothing.
		switch (request.getType()) {
		case Const.GET_USER_LIST_ACTION:
			final GetUserListResponse response = (GetUserListResponse) request.getResponse();
			// Stored users change only when the result equals Const.BACK_SUCCESS.
			if (Const.BACK_SUCCESS.equals(response.result)) {

				final List<AppUserByVo> appUserByVosVos = response.appUserByVosVos;

				new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                    	// Runs off the UI thread. It clears the whole AppUser table first, then
                    	// saves each entry that has an AppUser, with its vo attached. The table
                    	// ends up holding only the latest server list, and entries without an
                    	// AppUser are skipped.
                    	FinalDb db = FinalDb.create(App.getInstance());
                    	db.deleteAll(AppUser.class);
                    	AppUser user;
                    	for (AppUserByVo vo : appUserByVosVos) {
                    		if (vo.getAppUser() != null) {
                    			user = vo.getAppUser();
                    			user.setUserVo(vo.getVo());
                    			db.save(user);
							}
						}
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                    }
                }.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Retries and errors are ignored here, so a failed request leaves the stored users unchanged.
	 */
	@Override
	public void rePost(Request request) {
	}
	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
	}
}
