/*
 * Shows one category's news as a pull-to-refresh list, with a banner header, and caches every
 * successful page in a local FinalDb so a failed request can still show data. A pull-down or
 * load-more waits one second in an AsyncTask, then calls getNewsByCategoryIdAction, which sends
 * the request through NetManager with this fragment as observer. getResult keeps only answers for
 * the current pageNumber: page 1 replaces the list and the cache, and later pages append.
 * notifyError rebuilds both lists from the cache. NewsListAdapter reads the shared newsList field
 * directly, so every change to it ends with notifyDataSetChanged.
 */
package com.brarator.appx.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.activity.NewsDetailActivity;
import com.brarator.appx.data.BannerInfo;
import com.brarator.appx.data.NewDetailImage;
import com.brarator.appx.data.NewsInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetNewsByCategoryIdAction;
import com.brarator.appx.net.response.GetNewsByCategoryIdResponse;
import com.brarator.appx.refreshlayout.BGANormalRefreshViewHolder;
import com.brarator.appx.refreshlayout.BGARefreshLayout;
import com.brarator.appx.utils.DateFormat;
import com.brarator.appx.wedget.BannerView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Shows the news list for one category ID. Pages are fetched as GET_NEWS_BY_CATEGORY_ID, and each
 * response is cached in FinalDb under that category. When a request fails, the list is rebuilt
 * from the cache.
 */
public class NewsFragment0925bak extends BaseFragment implements NetObserver, BGARefreshLayout.BGARefreshLayoutDelegate {
	private BGARefreshLayout mRefreshLayout;
	private ListView listView;
	private String categoryId = null;//新闻资讯列表对应的栏目ID
	/**
	 * Page most recently asked for; a pull-down resets it to 1, a load-more raises it first, and a
	 * failed load-more lowers it again, so it always names the page getResult should accept.
	 */
	private int pageNumber = 1;//获取服务器的列表初始化为第一页
	private NewsListAdapter newsListAdapter;//新闻资列表适配器
	private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();//头部轮播图数据
	private List<NewsInfo> newsList = new ArrayList<NewsInfo>();//新闻列表数据
	public double scaleSize;
	private int positon = 0;
	/**
	 * Set from the size of the list after each good page, and cleared by an empty page; while
	 * false, a load-more is refused at once.
	 */
	private boolean hasNextPage = true;
	private FinalDb db = null;
	protected FinalBitmap fb;
	private Context context;
	public int screenWidth;

	/**
	 * The category travels in the fragment arguments under "key", which initView reads back, so it
	 * survives the fragment being recreated from its arguments.
	 */
	static NewsFragment0925bak newInstance(String category) {
		NewsFragment0925bak myFragment = new NewsFragment0925bak();
		Bundle bundle = new Bundle();
		bundle.putString("key", category);
		myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_fragment);
		context = getActivity();
		fb = FinalBitmap.create(context);
		Bundle bundle = getArguments();
		categoryId = bundle != null ? bundle.getString("key") : null;
		Log.i("-------------------",categoryId);
		mRefreshLayout = getViewById(R.id.rl_listview_refresh);
		listView = getViewById(R.id.lv_listview_data);
		// Both the cache and the image loader are built from the hosting activity, so they exist
		// only after initView has run.
		db = FinalDb.create(getActivity());
	}

	@Override
	protected void setListener() {
		mRefreshLayout.setDelegate(this);
		// Created here but attached to the ListView only in processLogic; until a response arrives
		// it reports zero rows because newsList starts empty.
		newsListAdapter = new NewsListAdapter();
	}
	/**
	 * 加载头布局
	 * @param context
	 * @param bannerList 轮播集合
	 * @return
     */
	public static View getCustomHeaderView(Context context,List<BannerInfo> bannerList) {

		// A new header view is inflated on each call, so each banner update replaces the header
		// rather than refreshing the old one.
		View headerView = View.inflate(context, R.layout.view_custom_header, null);
		//设置轮播图的地址资源
		BannerView mAdView = (BannerView) headerView.findViewById(R.id.ad_view);
		mAdView.setImageResources(bannerList);

		return headerView;
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mApp, true);
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
		// The first page is requested before the adapter is attached; because the adapter reads
		// the same list field, the order does not matter for what is shown.
		getNewsByCategoryIdAction(pageNumber);
		listView.setAdapter(newsListAdapter);
		mRefreshLayout.beginRefreshing();

 	}
	/*
	下拉刷新
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

		//初始化 第一参数 上下文，第二个参数为是否具有上拉加载更多功能
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mApp, true);
		//更新“上次更新在...”的时间，时间为本地时间
		refreshViewHolder.updateRefreshTime();
		// A pull-down always starts again from page 1, so getResult will replace the list and drop
		// any load-more answer still in flight.
		pageNumber = 1;
		// The one-second sleep runs off the main thread; onPostExecute runs on the main thread,
		// where it hides the indicator and only then sends the request.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void aVoid) {
				mRefreshLayout.endRefreshing();
				getNewsByCategoryIdAction(pageNumber);
			}
		}.execute();
	}
	/*
	上拉刷新 返回true表示正在刷新，返回false表示不在刷新
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
		if (hasNextPage) {
			// The page is advanced before the request is sent. getResult drops an answer for another
			// page than this field holds, and notifyError steps it back.
			pageNumber++;
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					mRefreshLayout.endLoadingMore();
					getNewsByCategoryIdAction(pageNumber);

				}
			}.execute();
			// Returning true keeps the load-more footer active until onPostExecute ends it; the
			// false branch ends it right away because no page is left.
			return true;
		} else {
			mRefreshLayout.endLoadingMore();
			return false;
		}
	}

	@Override
	public void getResult(final Request request) {

		// Only GET_NEWS_BY_CATEGORY_ID is handled; any other request type is ignored.
		switch (request.getType()) {
			case Const.GET_NEWS_BY_CATEGORY_ID:
				final GetNewsByCategoryIdResponse getNewsByCategoryIdResponse = (GetNewsByCategoryIdResponse) request.getResponse();
				String result_code = getNewsByCategoryIdResponse.result;
				// An answer for another page than the one now asked for (a refresh during a load
				// more) is dropped.
				if (request.getAction().objectJson.optInt("P") != pageNumber) {
					break;
				}
				if (Const.BACK_SUCCESS.equals(result_code)) {
					// The banners and their cache are replaced only on page 1, and only when the
					// answer has at least one banner; otherwise the old header and cached banners
					// stay.
					if (pageNumber == 1 && getNewsByCategoryIdResponse.bannerList != null && getNewsByCategoryIdResponse.bannerList.size() > 0) {
						bannerList = getNewsByCategoryIdResponse.bannerList;
						mRefreshLayout.setCustomHeaderView(getCustomHeaderView(mApp, bannerList), true);
						// Before saving, the cached banners of this category and the image rows of
						// each new banner are deleted, so a repeated page 1 does not leave
						// duplicate rows.
						db.deleteByWhere(BannerInfo.class,"categoryid="+sqlLiteral(categoryId));
						for (BannerInfo banner : bannerList) {
							db.deleteByWhere(NewDetailImage.class,"newsId="+sqlLiteral(banner.getNEWS_ID()));
						}
						dbSaveBanner(bannerList,categoryId);
					}
					if (pageNumber == 1) {
						newsList.clear();
						// The list field is replaced by the response's own list object, so later
						// appends from load-more go into that object.
						newsList = getNewsByCategoryIdResponse.newsList;
						//删除该栏目下缓存的新闻及其图片
						db.deleteByWhere(NewsInfo.class,"categoryid="+sqlLiteral(categoryId));
						for (NewsInfo news : newsList) {
							db.deleteByWhere(NewDetailImage.class,"newsId="+sqlLiteral(news.getNEWS_ID()));
						}
						dbSaveNews(newsList,categoryId);
					} else {
						//如果获取的新闻列表为空,提示用户
						if (getNewsByCategoryIdResponse.newsList.size() == 0) {
							mRefreshLayout.endRefreshing();
							showToast("没有最新数据了");
							hasNextPage = false;
							break;
						} else {
							newsList.addAll(getNewsByCategoryIdResponse.newsList);
							for (NewsInfo news : getNewsByCategoryIdResponse.newsList) {
								db.deleteByWhere(NewDetailImage.class,"newsId="+sqlLiteral(news.getNEWS_ID()));
							}
							dbSaveNews(getNewsByCategoryIdResponse.newsList,categoryId);
						}
					}
					//如果数据为10的整数倍，则还有下一页，如不是，则没了
					if (newsList.size() % 10 == 0) {
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}
					newsListAdapter.notifyDataSetChanged();

					if (Const.BACK_SUCCESS.equals(getNewsByCategoryIdResponse.result)) {
						mRefreshLayout.endRefreshing();
					}

				}

				break;

			default:
				break;
		}
	}

	/**
	 * The value is turned into a quoted SQL literal with inner quotes doubled, so an ID like a'b
	 * becomes 'a''b'; a null value becomes the quoted text null.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Each banner is tagged with the category before saving so it can be found by category, and
	 * each of its image URLs is saved as a separate row keyed by the banner's news ID; the image
	 * list must not be null, since it is iterated directly.
	 */
	private void dbSaveBanner(List<BannerInfo> banners, String categoryId) {
		for (int i = 0;i<banners.size();i++){
			BannerInfo info = banners.get(i);
			info.setCATEGORYID(categoryId);
			db.save(info);
			for(String url:info.getImageList()){
				NewDetailImage imageItem = new NewDetailImage();
				imageItem.setUrl(url);
				imageItem.setNewsId(info.getNEWS_ID());
				db.save(imageItem);
			}
		}
	}

	/**
	 * Works the same way as dbSaveBanner but for news items; notifyError later rebuilds each
	 * item's image list from these rows.
	 */
	private void dbSaveNews(List<NewsInfo> newsItems, String categoryId) {
		for (int i = 0;i<newsItems.size();i++){
			NewsInfo info = newsItems.get(i);
			info.setCATEGORYID(categoryId);
			db.save(info);
			for(String url:info.getImageList()){
				NewDetailImage imageItem = new NewDetailImage();
				imageItem.setUrl(url);
				imageItem.setNewsId(info.getNEWS_ID());
				db.save(imageItem);
			}
		}
	}

	/**
	 * 根据新闻资讯ID获取列表数据
	 * @param page
	 */
	private void getNewsByCategoryIdAction(int page){
		// Builds a new action and empty response per call and passes this fragment as observer, so
		// getResult or notifyError receives the outcome.
		GetNewsByCategoryIdAction getNewsByCategoryIdAction = new GetNewsByCategoryIdAction(categoryId,page);
		GetNewsByCategoryIdResponse getNewsByCategoryIdResponse = 	new GetNewsByCategoryIdResponse();
		Request getNewsByCategoryIdRequest = new Request(getNewsByCategoryIdAction, getNewsByCategoryIdResponse,Const.GET_NEWS_BY_CATEGORY_ID);
		NetManager.getManager().excute(getNewsByCategoryIdRequest, this, getActivity());
	}
	@Override
	public void rePost(Request request) {
	}
	//请求出错时调用的方法
	@Override
	public void notifyError(int type, int errorCode, String desc) {
		//根据本地数据库展示
		if(pageNumber==1){
			bannerList.clear();
			newsList.clear();
		}else{
			//加载更多失败，下次仍请求这一页
			pageNumber--;
		}
		// The banner rows hold no image list, so each banner's images are gathered back from the
		// image rows saved under its news ID.
		bannerList = db.findAllByWhere(BannerInfo.class,"categoryid="+sqlLiteral(categoryId));
		for(BannerInfo info:bannerList){
			List<NewDetailImage> imageList = db.findAllByWhere(NewDetailImage.class,"newsid="+sqlLiteral(info.getNEWS_ID()));
			List<String> images = new ArrayList<String>();
			for(NewDetailImage imageItem:imageList){
				images.add(imageItem.getUrl());
			}
			info.setImageList(images);
		}
		if (bannerList != null && bannerList.size() > 0) {
			mRefreshLayout.setCustomHeaderView(getCustomHeaderView(mApp, bannerList), true);
		}else {
			mRefreshLayout.setCustomHeaderView(null, true);
		}
		// The whole cached category replaces the list, including after a failed load-more, so
		// everything saved by earlier successful pages is shown again.
		newsList = db.findAllByWhere(NewsInfo.class,"categoryid = "+sqlLiteral(categoryId));
		for (NewsInfo info : newsList) {
			List<NewDetailImage> imageList = db.findAllByWhere(NewDetailImage.class,"newsid="+sqlLiteral(info.getNEWS_ID()));
			List<String> images = new ArrayList<String>();
			for(NewDetailImage imageItem:imageList){
				images.add(imageItem.getUrl());
			}
			info.setImageList(images);
		}
		newsListAdapter.notifyDataSetChanged();
		mRefreshLayout.endRefreshing();

	}
	/**
	 * NewsListAdapter
	 */
	public class NewsListAdapter extends BaseAdapter {
		/**
		 * One holder field is shared across calls; getView sets it afresh from a new view or from
		 * the recycled view's tag before using it.
		 */
		ViewHolder itemTag = null;

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view; otherwise the holder stored
			// in its tag skips the findViewById calls.
			if (convertView == null) {
				itemTag = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_news_list_item, null);
				itemTag.news_image = (ImageView) convertView.findViewById(R.id.news_image);
				itemTag.titleView = (TextView) convertView.findViewById(R.id.title_view);
				itemTag.content_view = (TextView) convertView.findViewById(R.id.content_view);
				itemTag.timeView = (TextView) convertView.findViewById(R.id.time_view);
				convertView.setTag(itemTag);
			} else {
				itemTag = (ViewHolder) convertView.getTag();
			}
			final NewsInfo news = newsList.get(position);
			fb.display(itemTag.news_image,news.getSHOWIMAGES());
			itemTag.titleView.setText(news.getTITLE());
			itemTag.content_view.setText(news.getDESCRIPTION());
			itemTag.timeView.setText(DateFormat.fromatyyyyMMddHHmm(news.getCREATETIME()));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("newsId",news.getNEWS_ID());
					// The cast needs the item's image list to be an ArrayList; the lists rebuilt
					// in notifyError are ArrayLists.
					ArrayList<String> images = (ArrayList<String>) news.getImageList();
					intent.putStringArrayListExtra("images", images);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView news_image;
			public TextView timeView;
			public TextView content_view;
			public TextView titleView;
		}
	}
}
