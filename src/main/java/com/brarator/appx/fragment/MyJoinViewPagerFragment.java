/*
 * Shows the current user's joined items in a pull-to-refresh list and lets the user open or delete
 * them. onCreate reads the id from the "key" argument and loads the stored AppUser. getData sends
 * a GET_MY_JOIN_ACTION request through NetManager, and getResult swaps the returned list into
 * infoList, which ListViewAdapter reads on every call. A tap opens a detail screen chosen by the
 * item's KEY, and a long press asks for confirmation before deleteMyJoin posts the removal with
 * FinalHttp and updates the list from the reply. The adapter is created in setListener and
 * attached in processLogic, so setListener must run first.
 */
package com.brarator.appx.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brarator.appx.net.action.GetMyJoinAction;
import com.brarator.appx.net.response.GetMyJoinResponse;
import com.brarator.appx.refreshlayout.BGANormalRefreshViewHolder;
import com.brarator.appx.refreshlayout.BGARefreshLayout;
import com.brarator.appx.utils.DateFormat;
import com.brarator.appx.utils.SharedPreUtil;
import com.brarator.appx.view.MyProgressDialog;
import com.brarator.appx.wedget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyJoinViewPagerFragment extends BaseFragment implements NetObserver, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Id sent with every list request; it is null when the fragment was made without arguments.
     */
    private String userId = null;
	private BGARefreshLayout mRefreshLayout;
	private MyProgressDialog myProgressDialog;
	private ListViewAdapter adapter;
	private ListView listView;
	/**
	 * Backs the adapter: getResult replaces the whole list and deleteMyJoin removes single
	 * entries, which works because the adapter reads this field on each call instead of keeping
	 * its own copy.
	 */
	private List<IssueAndJoin> infoList = new ArrayList<IssueAndJoin>();
	/**
	 * Logged-in user loaded in onCreate; its USERS_ID is what deleteMyJoin sends, whereas list
	 * requests use userId from the arguments.
	 */
	private AppUser appUser;
	public Context context;

	/**
	 * Stores the id under the "key" argument, which onCreate reads back, so it is kept when the
	 * fragment is recreated.
	 */
	public static MyJoinViewPagerFragment newInstance(String userId) {
        MyJoinViewPagerFragment myFragment = new MyJoinViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", userId);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing bundle leaves userId null, and that null is passed as is to GetMyJoinAction.
        Bundle bundle = getArguments();
        if (null != bundle) {
            userId = bundle.getString("key");
        } else {
            userId = null;
        }
        super.onCreate(savedInstanceState);
        appUser = SharedPreUtil.getInstance().getUser();
        context = getActivity();
        // The progress dialog is built once here and shown again for each delete.
        myProgressDialog = new MyProgressDialog(context);
        myProgressDialog.setMyCancelable(true);
        myProgressDialog.setMyTouchOutside(false);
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
		// The adapter is only created here; processLogic and getResult both use it, so this must
		// run before either.
		adapter = new ListViewAdapter();
		
	}



	@Override
	protected void processLogic(Bundle savedInstanceState) {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mApp, true));
        // The first load starts before the adapter is attached; the reply arrives through
        // getResult, whose notifyDataSetChanged then fills the rows.
        getData(userId);
        listView.setAdapter(adapter);
	}



	@Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        new BGANormalRefreshViewHolder(mApp, true);
        BGANormalRefreshViewHolder.updateRefreshTime();
        // The refresh indicator is closed at once and a new request is sent, so the rows change
        // later, when getResult receives the reply.
        mRefreshLayout.endRefreshing();
        getData(userId);
    }
	

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

		// Returning false declines load-more, because the whole list comes from one request.
		return false;
	}
	

	public void getData(String userId){
    	GetMyJoinAction action = new GetMyJoinAction(userId);
    	GetMyJoinResponse response = new GetMyJoinResponse();
    	Request request = new Request(action, response, Const.GET_MY_JOIN_ACTION);
    	NetManager.getManager().excute(request, this, context);
    }

	@Override
	public void getResult(Request r) {
		switch (r.getType()) {
		case Const.GET_MY_JOIN_ACTION:
			GetMyJoinResponse response = (GetMyJoinResponse) r.getResponse();
			// Only a success result replaces the list; any other result leaves the old rows on
			// screen.
			if (Const.BACK_SUCCESS.equals(response.result)) {
				infoList = response.infoList;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {

	}

	@Override
	public void rePost(Request r) {
		
	}


    @Override
    public void onDetach() {
        super.onDetach();
    }


	
    public class ListViewAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position, so each row gets its own text and
			// listeners bound to that position's item.
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_join_list_item, null);
			holder.type_view = (TextView) convertView.findViewById(R.id.type_view);
			holder.title_view = (TextView) convertView.findViewById(R.id.title_view);
			holder.time_view = (TextView) convertView.findViewById(R.id.time_view);
			holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout1);
			final IssueAndJoin info = infoList.get(position);
			holder.type_view.setText(info.getKEY());
			holder.title_view.setText(info.getTHEME());
            String time = DateFormat.fromatyyyyMMddHHmm(info.getCREATETIME());
			holder.time_view.setText(time+"  "+info.getTHEME_DES());

            // The long-press handler captures this row's item and position for deleteMyJoin.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("您确定要删除此活动吗？");
					// In this dialog the positive button is labelled 取消 and only closes it, while
					// the negative button 确认 runs the delete.
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Starts the delete, then shows the progress dialog that the success
							// and failure callbacks close.
							deleteMyJoin(info.getKEY(), appUser.getUSERS_ID(), info.getID(), position);
							myProgressDialog.setMyMessage("数据删除中！");
							myProgressDialog.myShow();
						}
					});
					builder.create().show();
					return true;
				}
			});

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's KEY picks the screen: 新闻 opens news with its image list, 投票 opens
                    // a vote and 招募 a task; any other key makes the tap do nothing.
                    if ("新闻".equals(info.getKEY())) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("newsId", info.getID());
                        // putStringArrayListExtra takes an ArrayList, so the image list is cast;
                        // this holds only when getImageList returns an ArrayList.
                        ArrayList<String> images = (ArrayList<String>) info.getImageList();
                        intent.putStringArrayListExtra("images", images);
                        startActivity(intent);
                    } else if("投票".equals(info.getKEY())){
                        Intent intent = new Intent(context, VoteDetailActivity.class);
                        intent.putExtra("voteId", info.getID());
                        startActivity(intent);
                    } else if("招募".equals(info.getKEY())){
                        Intent intent = new Intent(context, TaskDetailActivity.class);
                        intent.putExtra("taskId", info.getID());
                        startActivity(intent);
                    }
                }
            });
			return convertView;
		}
		
		public class ViewHolder{
			public TextView title_view, time_view, type_view;
			public LinearLayout content_layout;
		}
	}

    /**
     * Posts KEY (the item's type text), USERS_ID and ID and updates the list from the JSON reply.
     */
    public void deleteMyJoin(final String type,String usersId,String id,final int selectPosition){
        AjaxParams params = new AjaxParams();
        params.put("KEY",type);//中文
        params.put("USERS_ID", usersId);
        params.put("ID", id);
        // The item is taken by position before posting and removed as that object on success, so
        // the reply removes that entry rather than whatever sits at selectPosition by then.
        final IssueAndJoin selected = infoList.get(selectPosition);
        FinalHttp fh = new FinalHttp();
        fh.post(Const.server("http://203.0.113.9:8080/service/app/user/delMyJoin.json"), params, new AjaxCallBack<String>(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    // The dialog is closed before parsing, so it goes away even when the body is
                    // not valid JSON.
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.mydismiss();
                    }
                    JSONObject reposonJson = new JSONObject(s);
                    String result = reposonJson.getString("result");
                    // On success the row is removed locally without a reload; otherwise the
                    // server's msg text is shown.
                    if (Const.BACK_SUCCESS.equals(result)) {
                        infoList.remove(selected);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, reposonJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("error", "" + e.getMessage());
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failures close the dialog the same way as success and show a failure
                // toast.
                if (myProgressDialog.isShowing()) {
                    myProgressDialog.mydismiss();
                }
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                Log.v("", "更新失败 " + errorNo + "  " + strMsg);
                t.printStackTrace();
            }
        });
    }
}
