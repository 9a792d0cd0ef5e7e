/*
 * Shows every event tied to the stored user in a pull-to-refresh ListView, and opens a detail
 * screen when a row is tapped. getData sends a request through NetManager, which calls back
 * getResult with the same Request. On success getResult replaces infoList and tells the inner
 * adapter to redraw, and the adapter reads that field on every call. Data is first loaded in
 * processLogic and again on each pull-down refresh. processLogic attaches the adapter that
 * setListener creates, so setListener has to run first.
 */
package com.brarator.appx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.activity.NewsDetailActivity;
import com.brarator.appx.activity.TaskDetailActivity;
import com.brarator.appx.activity.VoteDetailActivity;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.IssueAndJoin;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetAllEventsAction;
import com.brarator.appx.net.response.GetAllEventsResponse;
import com.brarator.appx.refreshlayout.BGANormalRefreshViewHolder;
import com.brarator.appx.refreshlayout.BGARefreshLayout;
import com.brarator.appx.utils.DateFormat;
import com.brarator.appx.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页面,活动
 */
public class ReleaseAllEventsViewPagerFragment extends BaseFragment implements NetObserver,
        BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * The host activity, taken in onCreate, is used both as the request context and for inflating
     * rows.
     */
    public Context context;
    public BGARefreshLayout mRefreshLayout;
    private ListView listView;
    /**
     * Holds the "key" argument given to newInstance, such as "events" when created by
     * ReleaseFragment.
     */
    private String key = null;
    private AppUser appUser;
    private ListViewAdapter adapter;
    /**
     * Rows come from this list, which getResult replaces whole instead of filling in place, so the
     * adapter must read this field rather than keep its own copy.
     */
    private List<IssueAndJoin> infoList = new ArrayList<>();

    /**
     * The value is stored in the arguments Bundle rather than passed to a constructor, so Android
     * can restore it when it recreates the fragment.
     */
    public static ReleaseAllEventsViewPagerFragment newInstance(String value) {
        ReleaseAllEventsViewPagerFragment myFragment = new ReleaseAllEventsViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, for example when the fragment is built directly instead of through
        // newInstance, key stays null.
        key = bundle != null ? bundle.getString("key") : null;
        super.onCreate(savedInstanceState);
        // The logged-in user's USERS_ID from this object is sent with every events request.
        appUser = SharedPreUtil.getInstance().getUser();
        context = getActivity();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_issue_list);
        mRefreshLayout = getViewById(R.id.rl_list_view_refresh);
        listView = getViewById(R.id.lv_list_view);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        // The adapter is only built here; processLogic later attaches it to the ListView.
        adapter = new ListViewAdapter();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        // The request is queued before the adapter is attached; rows appear only once getResult
        // runs and infoList is swapped in.
        getData(appUser.getUSERS_ID());
        listView.setAdapter(adapter);
    }

    /**
     * 开始刷新数据
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 在这里加载最新数据
        BGANormalRefreshViewHolder bgaNormalRefreshViewHolder = new BGANormalRefreshViewHolder(mApp, true);
        bgaNormalRefreshViewHolder.updateRefreshTime();
        // The indicator is closed right away instead of after the response; the list changes
        // later, when getResult runs.
        mRefreshLayout.endRefreshing();
        getData(appUser.getUSERS_ID());
    }

    /**
     * 加载更多也都会走这里
     * 没有用到
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 在这里加载更多数据
        return false;
    }

    /**
     * 获取数据
     */
    public void getData(String userId) {
        // Each request pairs an action, an empty response for NetManager to fill and a type
        // constant; getResult uses that type to tell which request finished.
        GetAllEventsAction action = new GetAllEventsAction(userId);
        GetAllEventsResponse response = new GetAllEventsResponse();
        Request request = new Request(action, response, Const.GET_ALL_EVENTS_ACTION);
        NetManager.getManager().excute(request, this, context);
    }

    /**
     * 获取数据成功后,回调
     */
    @Override
    public void getResult(Request request) {
        int type = request.getType();
        switch (type) {
            //获取全部活动
            case Const.GET_ALL_EVENTS_ACTION:
                // This cast holds because getData always pairs GET_ALL_EVENTS_ACTION with a
                // GetAllEventsResponse.
                GetAllEventsResponse response = (GetAllEventsResponse) request.getResponse();
                // The list is replaced only when result equals BACK_SUCCESS; on any other result
                // the rows already shown stay as they were.
                if (Const.BACK_SUCCESS.equals(response.result)) {
                    infoList = response.infoList;
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Errors are ignored, so after a failed request the list keeps its earlier contents.
     */
    @Override
    public void notifyError(int type, int errorCode, String errorMsg) {

    }

    @Override
    public void rePost(Request request) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 列表数据处理
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Holds the three text fields of one row, namely type, title and time.
         */
        public class ViewHolder {
            public TextView time_view;//时间
            public TextView title_view;//标题
            public TextView type_view;//类型
        }

        private ViewHolder holder;

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view; the holder field only carries the lookups for the
            // row being built now.
            holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.activity_my_issue_list_item, null);
            holder.type_view = (TextView) view.findViewById(R.id.type_view);
            holder.title_view = (TextView) view.findViewById(R.id.title_view);
            holder.time_view = (TextView) view.findViewById(R.id.time_view);

            // Declared final so the click listener below can capture the row it was built for.
            final IssueAndJoin info = infoList.get(position);
            //类型
            holder.type_view.setText(info.getKEY());
            //标题
            holder.title_view.setText(info.getTHEME());
            //时间
            String time = DateFormat.fromatyyyyMMddHHmm(info.getCREATETIME());
            // Shows the formatted CREATETIME and THEME_DES separated by two spaces, as in "<time>
            // <description>".
            holder.time_view.setText(time + "  " + info.getTHEME_DES());
            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新闻
                    if ("新闻".equals(info.getKEY())) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("newsId", info.getID());
                        // putStringArrayListExtra takes an ArrayList, so the image list is cast to
                        // one first.
                        ArrayList<String> images = (ArrayList<String>) info.getImageList();
                        intent.putStringArrayListExtra("images", images);
                        startActivity(intent);
                    }
                    //投票
                    else if ("投票".equals(info.getKEY())) {
                        Intent intent = new Intent(context, VoteDetailActivity.class);
                        intent.putExtra("voteId", info.getID());
                        startActivity(intent);
                    }
                    //招募
                    else if ("招募".equals(info.getKEY())) {
                        Intent intent = new Intent(context, TaskDetailActivity.class);
                        intent.putExtra("taskId", info.getID());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

}
