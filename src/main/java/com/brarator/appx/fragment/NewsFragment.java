/*
 * Shows one news category as a pull-to-refresh list with a banner header, loading it page by page
 * from the network and mirroring each answer into a local FinalDb cache. initView reads the
 * category and finds the views, setListener builds the adapter, and processLogic attaches it and
 * asks for page 1. Pull-to-refresh and load-more only adjust pageNumber and, after an empty
 * AsyncTask, send a request. Answers come back through getResult, which replaces or extends
 * newsList and rewrites the cache, while notifyError falls back to the rows cached for the
 * category.
 */
package com.brarator.appx.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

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

public class NewsFragment extends BaseFragment implements NetObserver,
        BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Set to the host activity in initView; the row click listener builds its Intent from it.
     */
    private Context context;
    /**
     * Loads each row's image in getView.
     */
    protected FinalBitmap fb;

    private ListView listView;

    /**
     * Read from the "key" argument; it is sent with every request and is the categoryid under
     * which banners and news are cached.
     */
    private String categoryId = null;
    /**
     * The page asked for last. It starts at 1, is reset to 1 on refresh, is raised on load more
     * and lowered again by notifyError after a failed later page, so it never drops below 1.
     */
    private int pageNumber = 1;
    /**
     * Replaced, not filled, by page-1 answers and by cache reads in notifyError.
     */
    private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
    /**
     * Backs the adapter, which reads this field on every call. Page 1 replaces it and later pages
     * append to it.
     */
    private List<NewsInfo> newsList = new ArrayList<NewsInfo>();
    private NewsListAdapter newsListAdapter;
    private int positon = 0;
    /**
     * Decides whether load more sends a request. getResult sets it from the list size, or to false
     * on an empty later page.
     */
    private boolean hasNextPage = true;
    private BGARefreshLayout mRefreshLayout;

    /**
     * Used both by the background save tasks and by the cache reads in notifyError.
     */
    private FinalDb db = null;

    public int screenWidth;
    public double scaleSize;

    /**
     * The categoryId goes into the arguments bundle so it is still available when the system recreates
     * the fragment.
     */
    static NewsFragment newInstance(String categoryId) {
        NewsFragment myFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        // initView reads the same "key", so the two must match.
        bundle.putString("key", categoryId);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_fragment);
        context = getActivity();
        fb = FinalBitmap.create(context);
        Bundle bundle = getArguments();
        // Without arguments categoryId stays null, and escapeSql then turns it into the text
        // "null" in cache queries.
        categoryId = bundle != null ? bundle.getString("key") : null;
        Log.i("-------------------", categoryId);
        mRefreshLayout = getViewById(R.id.rl_listview_refresh);
        listView = getViewById(R.id.lv_listview_data);
        db = FinalDb.create(getActivity());
    }

    @Override
    protected void setListener() {
        // Routes the layout's refresh and load-more callbacks to this fragment.
        mRefreshLayout.setDelegate(this);
        // processLogic attaches this adapter, so it has to exist before that call.
        newsListAdapter = new NewsListAdapter();
    }

    public void onRefresh() {
        mRefreshLayout.beginRefreshing();
    }

    /**
     * 自定义头部轮播
     */
    public static View getCustomHeaderView(Context context, List<BannerInfo> bannerList) {
        // Builds a fresh header view on each call; callers hand it to setCustomHeaderView.
        View headerView = View.inflate(context, R.layout.view_custom_header, null);

        BannerView mAdView = (BannerView) headerView.findViewById(R.id.ad_view);
        mAdView.setImageResources(bannerList);
        return headerView;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        // Page 1 is requested before the adapter is attached; the adapter reads newsList only when
        // the ListView asks for rows.
        getNewsByCategoryIdAction(pageNumber);
        listView.setAdapter(newsListAdapter);
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        new BGANormalRefreshViewHolder(mApp, true);
        BGANormalRefreshViewHolder.updateRefreshTime(); //更新刷新时间
        // With the page back at 1, getResult replaces newsList and drops any answer still pending
        // for a later page.
        pageNumber = 1;
        // The task does no background work; onPostExecute only defers the request and
        // endRefreshing to a later pass on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                getNewsByCategoryIdAction(pageNumber);
                // The refresh ends as soon as the request is sent; getResult ends it again on
                // success.
                mRefreshLayout.endRefreshing();
            }
        }.execute();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // This is false after an empty later page or when the list size was not a multiple of 10.
        if (hasNextPage) {
            // The page is raised before the request so getResult accepts only the answer for this
            // new page.
            pageNumber++;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    getNewsByCategoryIdAction(pageNumber);
                    mRefreshLayout.endLoadingMore();
                }
            }.execute();
            // The return value tells whether a load was started: true after sending a request,
            // false when there is no next page.
            return true;
        } else {
            mRefreshLayout.endLoadingMore();
            return false;
        }

    }

    // Escapes single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(Object value) {
        // For example O'Brien becomes O''Brien, so the quote no longer ends the literal.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void getResult(Request r) {
        // Only GET_NEWS_BY_CATEGORY_ID answers are handled; any other type is ignored.
        switch (r.getType()) {
            case Const.GET_NEWS_BY_CATEGORY_ID:
                GetNewsByCategoryIdResponse response = (GetNewsByCategoryIdResponse) r.getResponse();
                // An answer for another page than the one now asked for (a refresh during a load
                // more) is dropped.
                if (r.getAction().objectJson.optInt("P") != pageNumber) {
                    break;
                }
                // When the result is not a success nothing below runs: the lists, cache and
                // refresh state are left as they are.
                if (Const.BACK_SUCCESS.equals(response.result)) {
                    // Banners come only from page 1 and only when the list is not empty; otherwise
                    // the header and bannerList keep their previous contents.
                    if (pageNumber == 1 && response.bannerList != null && response.bannerList.size() > 0) {
                        bannerList = response.bannerList;
                        mRefreshLayout.setCustomHeaderView(NewsFragment.getCustomHeaderView(mApp, bannerList), true);
                        // The save works on its own copy: the main thread may clear bannerList
                        // meanwhile.
                        final List<BannerInfo> banners = new ArrayList<BannerInfo>(bannerList);
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The category's old banner rows are deleted and the images under
                                // each new banner's id are cleared before saving, so repeated
                                // refreshes do not stack duplicate rows for the same banners.
                                db.deleteByWhere(BannerInfo.class, "categoryid='" + escapeSql(categoryId) + "'");

                                for (BannerInfo b : banners) {
                                    db.deleteByWhere(NewDetailImage.class, "newsId='" + escapeSql(b.getNEWS_ID()) + "'");
                                }
                                dbSaveBanner(banners, categoryId);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                            }
                        }.execute();
                    }

                    if (pageNumber == 1) {
                        // The old list object is emptied before the field is pointed at the
                        // response list; the adapter sees the new list through the field.
                        newsList.clear();
                        newsList = response.newsList;
                        // The save works on its own copy: the main thread may clear or extend
                        // newsList meanwhile.
                        final List<NewsInfo> saved = new ArrayList<NewsInfo>(newsList);
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Page 1 deletes every cached news row of the category before
                                // saving, so the cache starts over from this answer.
                                db.deleteByWhere(NewsInfo.class, "categoryid='" + escapeSql(categoryId) + "'");

                                for (NewsInfo s : saved) {
                                    db.deleteByWhere(NewDetailImage.class, "newsId='" + escapeSql(s.getNEWS_ID()) + "'");
                                }
                                dbSaveNews(saved, categoryId);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                            }
                        }.execute();
                    } else {
                        // An empty later page ends the refresh, shows a toast and ends loading more
                        // until the next refresh; the break leaves the adapter as it is.
                        if (response.newsList.size() == 0) {
                            mRefreshLayout.endRefreshing();
                            showToast("没有最新数据了");
                            hasNextPage = false;
                            break;
                        }
                        // Later pages are appended and saved on the main thread without deleting
                        // the category's rows; only the image rows for the new ids are cleared
                        // first.
                        newsList.addAll(response.newsList);
                        for (NewsInfo s : response.newsList) {
                            db.deleteByWhere(NewDetailImage.class, "newsId='" + escapeSql(s.getNEWS_ID()) + "'");
                        }
                        dbSaveNews(response.newsList, categoryId);
                    }
                    // Example: pages of 10 give 10, 20 and 30 items and keep load more on; a page
                    // of 7 after 10 gives 17 and turns it off. A total that lands on a multiple of
                    // 10 keeps it on until an empty page turns it off.
                    if (newsList.size() % 10 == 0) {
                        hasNextPage = true;
                    } else {
                        hasNextPage = false;
                    }
                    // Makes the ListView re-read newsList through the adapter.
                    newsListAdapter.notifyDataSetChanged();
                    if (Const.BACK_SUCCESS.equals(response.result)) {
                        mRefreshLayout.endRefreshing();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tags each banner with the category so cache queries by categoryid find it, saves it, then
     * saves one NewDetailImage per image URL under the banner's news id; notifyError reads these
     * back into the image list.
     */
    private void dbSaveBanner(List<BannerInfo> bannerList, String categoryId) {
        for (int i = 0; i < bannerList.size(); i++) {
            BannerInfo bannerInfo = bannerList.get(i);
            bannerInfo.setCATEGORYID(categoryId);
            db.save(bannerInfo);
            List<String> imageList = bannerInfo.getImageList();
            for (String image : imageList) {
                NewDetailImage newDetailImage = new NewDetailImage();
                newDetailImage.setUrl(image);
                newDetailImage.setNewsId(bannerInfo.getNEWS_ID());
                db.save(newDetailImage);
            }
        }
    }

    /**
     * Works like dbSaveBanner for news items. The passed objects themselves get their category
     * set, including those still referenced by newsList.
     */
    private void dbSaveNews(List<NewsInfo> newsList, String categoryId) {
        for (int i = 0; i < newsList.size(); i++) {
            NewsInfo newsInfo = newsList.get(i);
            newsInfo.setCATEGORYID(categoryId);
            db.save(newsInfo);
            List<String> imageList = newsInfo.getImageList();
            for (String image : imageList) {
                NewDetailImage newDetailImage = new NewDetailImage();
                newDetailImage.setUrl(image);
                newDetailImage.setNewsId(newsInfo.getNEWS_ID());
                db.save(newDetailImage);
            }
        }
    }

    /**
     * The parameter, not the field, gives the page sent. The request pairs the action with an
     * empty response object and its type, and this fragment is passed as the observer for the
     * outcome.
     */
    private void getNewsByCategoryIdAction(int pageNumber) {
        GetNewsByCategoryIdAction action = new GetNewsByCategoryIdAction(categoryId,
                pageNumber);
        GetNewsByCategoryIdResponse response = new GetNewsByCategoryIdResponse();
        Request request = new Request(action, response, Const.GET_NEWS_BY_CATEGORY_ID);
        NetManager.getManager().excute(request, this, getActivity());
    }

    /**
     * An inner class, so every call reads the fragment's current newsList; replacing that list
     * needs only notifyDataSetChanged.
     */
    public class NewsListAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row bound last; getView reassigns it on each call.
         */
        ViewHolder itemTag = null;

        public NewsListAdapter() {
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row brings its ViewHolder in its tag, so the views are looked up only
            // when a row is first inflated.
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
            fb.display(itemTag.news_image, news.getSHOWIMAGES());
            itemTag.titleView.setText(news.getTITLE());
            itemTag.content_view.setText(news.getDESCRIPTION());
            itemTag.timeView.setText(DateFormat.fromatyyyyMMddHHmm(news.getCREATETIME()));
            // The listener is set on each bind, so a recycled row opens the news it now shows and
            // not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Details open only while a network connection is present; otherwise a toast
                    // shows the_current_network.
                    boolean isConnect = NetManager.getNetWorkStatus(getActivity());
                    if (isConnect) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("newsId", news.getNEWS_ID());
                        // The image list must be an ArrayList at run time for this cast; the lists
                        // notifyError rebuilds from the cache are.
                        ArrayList<String> images = (ArrayList<String>) news.getImageList();
                        intent.putStringArrayListExtra("images", images);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.the_current_network), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the four views of one row so rebinding skips findViewById.
         */
        public class ViewHolder {
            public ImageView news_image;
            public TextView titleView;
            public TextView content_view;
            public TextView timeView;
        }
    }

    @Override
    public void notifyError(int type, int errorCode, String errorMsg) {
        // On a failed first page the in-memory lists are cleared, a failed later page is asked for
        // again by the next load more; on any page both lists are then replaced by everything
        // cached for this category.
        if (pageNumber == 1) {
            bannerList.clear();
            newsList.clear();
        } else {
            pageNumber--;
        }
        // Cache reads run on the main thread. Each cached banner gets its image URL list rebuilt
        // from the NewDetailImage rows stored under its news id.
        bannerList = db.findAllByWhere(BannerInfo.class, "categoryid='" + escapeSql(categoryId) + "'");
        for (BannerInfo b : bannerList) {
            List<NewDetailImage> bannerImages = db.findAllByWhere(NewDetailImage.class, "newsid='" + escapeSql(b.getNEWS_ID()) + "'");
            List<String> imageList = new ArrayList<String>();
            for (NewDetailImage newDetailImage : bannerImages) {
                imageList.add(newDetailImage.getUrl());
            }
            b.setImageList(imageList);
        }
        if (bannerList != null && bannerList.size() > 0) {
            mRefreshLayout.setCustomHeaderView(NewsFragment.getCustomHeaderView(mApp, bannerList), true);
        } else {
            mRefreshLayout.setCustomHeaderView(null, true);
        }

        // Because page 1 deletes the category's rows and later pages only add to them, this holds
        // the last page-1 answer plus any later pages loaded after it.
        newsList = db.findAllByWhere(NewsInfo.class, "categoryid = '" + escapeSql(categoryId) + "'");
        for (NewsInfo n : newsList) {
            List<NewDetailImage> newsImages = db.findAllByWhere(NewDetailImage.class, "newsid='" + escapeSql(n.getNEWS_ID()) + "'");
            List<String> imageList = new ArrayList<String>();
            for (NewDetailImage newDetailImage : newsImages) {
                imageList.add(newDetailImage.getUrl());
            }
            n.setImageList(imageList);
        }
        // The adapter is refreshed against the cached list and the refresh ends whether or not
        // anything was found.
        newsListAdapter.notifyDataSetChanged();
        mRefreshLayout.endRefreshing();
    }

    @Override
    public void rePost(Request r) {

    }
}
