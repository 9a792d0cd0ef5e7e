/*
 * Lets the user start creating a news item, a recruitment task or a vote, each from its own square
 * image button that opens the matching editor activity. Each button is sized to one third of the
 * screen width. When created, the fragment also fetches the news category list and replaces the
 * stored CategoryInfo rows in a local FinalDb database with the result, so other screens can read
 * the categories offline.
 */
package com.brarator.appx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarator.appx.R;
import com.brarator.appx.activity.AddNewsActivity;
import com.brarator.appx.activity.AddTaskActivity;
import com.brarator.appx.activity.AddVoteActivity;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.CategoryInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetNewsCategoryListAction;
import com.brarator.appx.net.response.GetNewsCategoryListResponse;
import com.brarator.appx.utils.SharedPreUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 发布页面,发布内容
 */
public class ReleaseContentViewPagerFragment extends Fragment implements NetObserver,View.OnClickListener {

    /**
     * The host activity is used as the Intent context for the three buttons and for opening the
     * FinalDb database.
     */
    public Context context;
    /**
     * Holds the "key" argument from newInstance, such as "content" when created by
     * ReleaseFragment.
     */
    private String key = null;
    private ImageView newsImage;
    private ImageView recruitImage;
    private ImageView voteImage;

    private AppUser appUser;

    public static ReleaseContentViewPagerFragment newInstance(String value) {
        ReleaseContentViewPagerFragment myFragment = new ReleaseContentViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        key = bundle != null ? bundle.getString("key") : null;
        super.onCreate(savedInstanceState);
        appUser = SharedPreUtil.getInstance().getUser();
        context = getActivity();
        // The fetch starts before any view exists, which is fine because its result only goes to
        // the database and touches no view.
        getNewsCategoryList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.release_content_fragment, container, false);

        newsImage = (ImageView) view.findViewById(R.id.news_image);
        newsImage.setOnClickListener(this);
        recruitImage = (ImageView) view.findViewById(R.id.recruit_image);
        recruitImage.setOnClickListener(this);
        voteImage = (ImageView) view.findViewById(R.id.vote_image);
        voteImage.setOnClickListener(this);


        // Each side is width/3 - 20, and with a margin of 10 on every side each button takes
        // width/3; on a 1080 px screen that is 340 + 20 = 360 px, and three buttons fill all 1080.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        LinearLayout.LayoutParams newsParams = new LinearLayout.LayoutParams(width / 3-20, width / 3-20);
        newsParams.setMargins(10,10,10,10);
        newsImage.setLayoutParams(newsParams);

        LinearLayout.LayoutParams recruitParams = new LinearLayout.LayoutParams(width / 3-20, width / 3-20);
        recruitParams.setMargins(10,10,10,10);
        recruitImage.setLayoutParams(recruitParams);

        LinearLayout.LayoutParams voteParams = new LinearLayout.LayoutParams(width / 3-20, width / 3-20);
        voteParams.setMargins(10,10,10,10);
        voteImage.setLayoutParams(voteParams);

        return view;
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // Each case starts an empty editor activity and passes no extras.
        switch (v.getId()) {
            //新闻
            case R.id.news_image:
                Intent intent = new Intent(context, AddNewsActivity.class);
                startActivity(intent);
                break;
            //招募
            case R.id.recruit_image:
                Intent recruitIntent = new Intent(context, AddTaskActivity.class);
                startActivity(recruitIntent);
                break;
            //投票
            case R.id.vote_image:
                Intent voteIntent = new Intent(context, AddVoteActivity.class);
                startActivity(voteIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取新闻类别
     */
    private void getNewsCategoryList() {
        GetNewsCategoryListAction action = new GetNewsCategoryListAction();
        GetNewsCategoryListResponse response = new GetNewsCategoryListResponse();
        Request request = new Request(action, response, Const.GET_NEWS_CATEGORY_LIST_ACTION);
        // The context for this request comes from getActivity(); onCreate runs while attached, so
        // the activity is present.
        NetManager.getManager().excute(request, this, getActivity());
    }

    /**
     * 获取数据成功后,回调
     */
    @Override
    public void getResult(Request request) {
        int type = request.getType();
        switch (type) {
            case Const.GET_NEWS_CATEGORY_LIST_ACTION:
                // This cast holds because getNewsCategoryList always pairs
                // GET_NEWS_CATEGORY_LIST_ACTION with a GetNewsCategoryListResponse.
                GetNewsCategoryListResponse response = (GetNewsCategoryListResponse) request.getResponse();
                List<CategoryInfo> newsCategoryList = response.newsCategoryList;
                // This log and the loop below both need newsCategoryList to be non-null.
                Log.d("newsCategoryList == ", "" + newsCategoryList.size());

                // Deleting every row before saving makes the table match the latest server list
                // without duplicates; an empty list leaves it empty.
                FinalDb db = FinalDb.create(context);
                //每次都重新加载先删除
                db.deleteAll(CategoryInfo.class);
                //保存入库
                for (CategoryInfo info : newsCategoryList) {
                    db.save(info);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Errors are ignored, so on failure the categories stored earlier are kept.
     */
    @Override
    public void notifyError(int type, int errorCode, String errorMsg) {

    }

    @Override
    public void rePost(Request request) {

    }


}
