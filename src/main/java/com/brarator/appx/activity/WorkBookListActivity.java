/*
 * Fetches the manuals of one category, shows them in a ListView with a collect toggle on each row,
 * and opens a tapped title in WorkBookDetailActivity. Requests go through netManager and return in
 * getResult, told apart by request type. The list reply replaces workList and rewrites the cached
 * rows, while the add and remove collect replies flip one row's ISCOLLECT and rebind that row.
 * Pull-down and load-more both just send the list request again.
 */
package com.brarator.appx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.WorkBook;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.AddManualCollectAction;
import com.brarator.appx.net.action.DelManualCollectAction;
import com.brarator.appx.net.action.GetManuaByCategoryIdAction;
import com.brarator.appx.net.response.ManualCollectResponse;
import com.brarator.appx.net.response.WorkbookResponse;
import com.brarator.appx.refreshlayout.BGARefreshLayout;
import com.brarator.appx.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Lists the manuals of one category with pull-to-refresh. Server results are cached in FinalDb per
 * category, and any request error falls back to that cache.
 */
public class WorkBookListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(id = R.id.lv_listview_data)
    private ListView lv;
    private WorkListAdapter adapter;
    private String user_id;
    /**
     * The adapter reads this list directly. Each list reply or cache fallback replaces it whole,
     * so every replacement is followed by notifyDataSetChanged.
     */
    private List<WorkBook> workList = new ArrayList<WorkBook>();
    private BGARefreshLayout mRefreshLayout;
    private FinalDb db = null;

    @ViewInject(id = R.id.title_view)
    private TextView		titleView;
    @ViewInject(click = "leftBack", id = R.id.left_back)
    private TextView leftBack;
    private AppUser appUser;
    private String	manualCategoryId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_book_list);
        appUser = SharedPreUtil.getInstance().getUser();
        user_id = appUser.getUSERS_ID();
        manualCategoryId = getIntent().getStringExtra("manualCategoryId");
        titleView.setText(getIntent().getStringExtra("title"));
        // The local store is opened before initRefreshLayout sends the first request, because that
        // request's reply or error uses it.
        db = FinalDb.create(this);
        initRefreshLayout();
    }

    /**
     * 控件初始化
     */
    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_listview_refresh);
        mRefreshLayout.setDelegate(this);
        adapter = new WorkListAdapter();
        lv.setAdapter(adapter);
        getManuaByCategoryId();
    }
    public class WorkListAdapter extends BaseAdapter {
        ViewHolder itemTag = null;

        @Override
        public int getCount() {
            return workList.size();
        }

        @Override
        public Object getItem(int position) {
            return workList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates its views once and keeps them in a ViewHolder through setTag; a
            // recycled row reuses its holder, so findViewById runs only for new rows.
            if (convertView == null) {
                itemTag = new ViewHolder();
                convertView = LayoutInflater.from(WorkBookListActivity.this).inflate(
                        R.layout.activity_work_book_list_item, null);
                itemTag.titleView = (TextView) convertView.findViewById(R.id.title_view);
                itemTag.collectionView = (ImageView) convertView.findViewById(R.id.collection_view);
                convertView.setTag(itemTag);
            } else {
                itemTag = (ViewHolder) convertView.getTag();
            }
            //点击事件中引用的位置需要保存为 final 变量
            final int p = position;
            final WorkBook workBook =  workList.get(position);
            itemTag.titleView.setText(workBook.getNAME());
            // ISCOLLECT 1 shows the collected icon, and a tap removes the mark; 0 shows the empty
            // icon, and a tap adds it.
            if (workBook.getISCOLLECT()==1){
                itemTag.collectionView.setBackgroundResource(R.drawable.has_collection);
                itemTag.collectionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delManualCollect(workBook.getMANUAL_ID(), itemTag.collectionView, p);
                    }
                });
            }else if (workBook.getISCOLLECT()==0){
                itemTag.collectionView.setBackgroundResource(R.drawable.no_collection);
                itemTag.collectionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addManualCollect(workBook.getMANUAL_ID(), itemTag.collectionView, p);
                    }
                });
            }

            // WorkBookDetailActivity reads the extras "link" and "title" to fetch and name the
            // file.
            itemTag.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WorkBookListActivity.this,WorkBookDetailActivity.class);
                    intent.putExtra("link",workBook.getLINK());
                    intent.putExtra("title",workBook.getNAME());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView titleView;
            public ImageView collectionView;
        }

    }
    /**
     * 获取手册下所有的手册
     */
    public void getManuaByCategoryId() {

        GetManuaByCategoryIdAction action = new GetManuaByCategoryIdAction(user_id,manualCategoryId);
        WorkbookResponse response = new WorkbookResponse();
        Request request = new Request(action, response, Const.GET_MANUAL_BY_CATEGORY_ID_ACTION);
        netManager.excute(request, this, this);
    }

    /**
     * 标记收藏
     * @param manualId
     * @param iv
     * @param position
     */
    public void addManualCollect(String manualId,ImageView iv,int position) {
        AddManualCollectAction action = new AddManualCollectAction(user_id,manualId);
        ManualCollectResponse response = new ManualCollectResponse();
        // The icon and row position travel in the response object so the reply handler knows which
        // row to mark. The position refers to workList as it was when the row was bound.
        response.obj = iv;
        response.position=position;
        Request request = new Request(action, response, Const.ADD_MANUAL_COLLECT_ACTION);
        netManager.excute(request, this, this);
    }

    /**
     * 取消收藏
     * @param manualId
     * @param iv
     * @param position
     */
    public void delManualCollect(String manualId,ImageView iv,int position) {
        DelManualCollectAction action = new DelManualCollectAction(user_id,manualId);
        ManualCollectResponse response = new ManualCollectResponse();
        response.obj = iv;
        response.position =position;
        Request request = new Request(action, response, Const.DEL_MANUAL_COLLECT_ACTION);
        netManager.excute(request, this, this);
    }

    /**
     * 按分类查询本地手册的条件，单引号转义后拼接
     */
    private String categoryWhere() {
        // Single quotes are doubled before the id goes into the SQL text, e.g. id a'b gives
        // manualcategory_id='a''b'. A null id becomes the literal text null inside the quotes.
        String id = manualCategoryId == null ? null : manualCategoryId.replace("'", "''");
        return "manualcategory_id='" + id + "'";
    }

    @Override
    public void getResult(Request r) {
        super.getResult(r);
        int type = r.getType();

        switch (type) {
            //获取分类下的手册
            case Const.GET_MANUAL_BY_CATEGORY_ID_ACTION: {
                WorkbookResponse response = (WorkbookResponse) r.getResponse();
                if (Const.BACK_SUCCESS.equals(response.result)) {
                    workList=response.workList;
                    adapter.notifyDataSetChanged();
                    // This category's cached rows are cleared before the new rows are saved, so
                    // repeated refreshes don't pile up older copies.
                    db.deleteByWhere(WorkBook.class, categoryWhere());
                    for (WorkBook wb:workList){
                        db.save(wb);
                    }
                }
                break;
            }
            //标记收藏
            case Const.ADD_MANUAL_COLLECT_ACTION: {
                ManualCollectResponse response = (ManualCollectResponse) r.getResponse();
                if (Const.BACK_SUCCESS.equals(response.result)) {
                    workList.get(response.position).setISCOLLECT(1);
                    // Maps the list position to its on-screen child, e.g. position 7 with first
                    // visible 5 gives child 2, and rebinds only that row through getView. An
                    // off-screen row gives null here, so getView inflates a throwaway view, and
                    // the change shows when that row is next bound.
                    View view = lv.getChildAt(response.position - lv.getFirstVisiblePosition());
                    lv.getAdapter().getView(response.position,view,lv );
                }
                break;
            }
            //取消收藏
            case Const.DEL_MANUAL_COLLECT_ACTION: {
                ManualCollectResponse response = (ManualCollectResponse) r.getResponse();
                if (Const.BACK_SUCCESS.equals(response.result)) {
                    workList.get(response.position).setISCOLLECT(0);
                    // Same single-row rebind as for adding, after clearing the mark.
                    View view = lv.getChildAt(response.position - lv.getFirstVisiblePosition());
                    lv.getAdapter().getView(response.position,view,lv );
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void notifyError(int type, int errorCode, String errorMsg) {
        super.notifyError(type, errorCode, errorMsg);
        // A failed list request replaces the list with this category's cached rows; a failed
        // collect toggle leaves the list as it is.
        if (type == Const.GET_MANUAL_BY_CATEGORY_ID_ACTION) {
            workList = db.findAllByWhere(WorkBook.class, categoryWhere());
            adapter.notifyDataSetChanged();
        }
    }

    public void leftBack(View v){
        onBackPressed();
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The indicator closes at once; the list updates later, when the list reply arrives.
        mRefreshLayout.endRefreshing();
        getManuaByCategoryId();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more has no paging: it closes the indicator and requests the whole category again,
        // like a pull-down refresh.
        mRefreshLayout.endLoadingMore();
        getManuaByCategoryId();
        return false;
    }
}
