package com.brarator.appx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarator.appx.R;
import com.brarator.appx.activity.WorkBookDetailActivity;
import com.brarator.appx.activity.WorkBookListActivity;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.WorkBook;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.AddManualCollectAction;
import com.brarator.appx.net.action.DelManualCollectAction;
import com.brarator.appx.net.action.ManualSearchAction;
import com.brarator.appx.net.response.ManualCollectResponse;
import com.brarator.appx.net.response.ManualSearchResponse;
import com.brarator.appx.utils.SharedPreUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class WorkBookFragment extends Fragment implements NetObserver,View.OnClickListener{
	private TextView leftBack,titleView;
	private EditText editQuery;
	private ListView listViewData;
	private ImageButton clearSearch;
	private AppUser appUser;
	private ImageView cwgl_image,wsgl_image,pwgl_image,rsgl_image,gwgl_image;
	private LinearLayout workFragmentLayout;
	
	private InputMethodManager inputMethodManager;
	
	private List<WorkBook> workList = new ArrayList<WorkBook>();
	private WorkListAdapter adapter;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.work_book_fragment,
				container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appUser = SharedPreUtil.getInstance().getUser();
		inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		leftBack = (TextView) getView().findViewById(R.id.left_back);
		leftBack.setVisibility(View.GONE);
		titleView = (TextView) getView().findViewById(R.id.title_view);
		titleView.setText("工作手册");
		
		
		workFragmentLayout = (LinearLayout) getView().findViewById(R.id.work_fragment);
		editQuery = (EditText) getView().findViewById(R.id.query);
		listViewData = (ListView) getView().findViewById(R.id.list_view_data);
		
		cwgl_image = (ImageView) getView().findViewById(R.id.cwgl_image);
		cwgl_image.setOnClickListener(this);
		
		wsgl_image = (ImageView) getView().findViewById(R.id.wsgl_image);
		wsgl_image.setOnClickListener(this);
		
		pwgl_image = (ImageView) getView().findViewById(R.id.pwgl_image);
		pwgl_image.setOnClickListener(this);
		
		rsgl_image = (ImageView) getView().findViewById(R.id.rsgl_image);
		rsgl_image.setOnClickListener(this);
		
		gwgl_image = (ImageView) getView().findViewById(R.id.gwgl_image);
		gwgl_image.setOnClickListener(this);
		initSearch();
		
	}
	
	private void initSearch(){

		adapter = new WorkListAdapter();
		listViewData.setAdapter(adapter);
		listViewData.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
               hideSoftKeyboard();
               return false;
            }
         });
		//edittext默认显示的文字
		String str_search = getResources().getString(R.string.search);
		editQuery.setHint(str_search);
		// 清空输入框内容
		clearSearch = (ImageButton) getView().findViewById(R.id.search_clear);
		editQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					manualSearch(s.toString());
					listViewData.setVisibility(View.VISIBLE);
					workFragmentLayout.setVisibility(View.GONE);
				} else {
					hideSoftKeyboard();
					clearSearch.setVisibility(View.INVISIBLE);
					listViewData.setVisibility(View.GONE);
					workFragmentLayout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editQuery.getText().clear();
				hideSoftKeyboard();
			}
		});
	}
	void hideSoftKeyboard() {
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cwgl_image:
			Intent cwglIntent = new Intent(getActivity(),WorkBookListActivity.class);
			cwglIntent.putExtra("manualCategoryId", "331b380303034835af7c1962a361410d");
			cwglIntent.putExtra("title", "财务管理");
			startActivity(cwglIntent);
			break;
		case R.id.wsgl_image:
			Intent wsglIntent = new Intent(getActivity(),WorkBookListActivity.class);
			wsglIntent.putExtra("manualCategoryId","16fb38b881d2428f9d3d88e88f76078e");
			wsglIntent.putExtra("title", "外事管理");
			startActivity(wsglIntent);
			break;
		case R.id.pwgl_image:
			Intent pwglIntent = new Intent(getActivity(),WorkBookListActivity.class);
			pwglIntent.putExtra("manualCategoryId","f9f2a4985fb04bc78ad9303783e4d529");
			pwglIntent.putExtra("title", "票务管理");
			startActivity(pwglIntent);
			break;
		case R.id.rsgl_image:
			Intent rsglIntent = new Intent(getActivity(),WorkBookListActivity.class);
			rsglIntent.putExtra("manualCategoryId","331d4de625fc4ff7ba018f90d93288ba");
			rsglIntent.putExtra("title", "人事管理");
			startActivity(rsglIntent);
			break;
		case R.id.gwgl_image:
			Intent gwglIntent = new Intent(getActivity(),WorkBookListActivity.class);
			gwglIntent.putExtra("manualCategoryId","95f744bafc4341819a5ca42ea60fe9f3");
			gwglIntent.putExtra("title", "公文管理");
			startActivity(gwglIntent);
			break;
		}
	}
	
	public void getManuaByCategoryId(String categoryId){
		ManualSearchAction manualSearchAction = new ManualSearchAction(appUser.getUSERS_ID(),categoryId);
		ManualSearchResponse manualSearchResponse = new ManualSearchResponse();
	       Request request = new Request(manualSearchAction, manualSearchResponse, Const.MANUAL_SEARCH_ACTION);
	      NetManager.getManager().excute(request, this,getActivity());
	}
	
	public void addManualCollect(String manualId,ImageView ivImageView,int position){
		AddManualCollectAction addManualCollectAction = new AddManualCollectAction(appUser.getUSERS_ID(),manualId);
		ManualCollectResponse manualCollectResponse = new ManualCollectResponse();
		manualCollectResponse.obj = ivImageView;
		manualCollectResponse.position = position;
	       Request request = new Request(addManualCollectAction, manualCollectResponse, Const.ADD_MANUAL_COLLECT_ACTION);
	      NetManager.getManager().excute(request, this,getActivity());
	}
	
	public void delManualCollect(String manualId,ImageView ivImageView,int position){
		DelManualCollectAction delManualCollectAction = new DelManualCollectAction(appUser.getUSERS_ID(),manualId);
		ManualCollectResponse manualCollectResponse = new ManualCollectResponse();
		manualCollectResponse.obj = ivImageView;
		manualCollectResponse.position = position;
	       Request request = new Request(delManualCollectAction, manualCollectResponse, Const.DEL_MANUAL_COLLECT_ACTION);
	      NetManager.getManager().excute(request, this,getActivity());
	}
	
	@Override
	public void getResult(Request r) {
		int type = r.getType();
		switch (type) {
		case Const.ADD_MANUAL_COLLECT_ACTION://收藏
			ManualCollectResponse addManualCollectResponse = (ManualCollectResponse)r.getResponse();
			if(Const.BACK_SUCCESS.equals(addManualCollectResponse.result)){
				workList.get(addManualCollectResponse.position).setISCOLLECT(1);
				View convertView=listViewData.getChildAt(addManualCollectResponse.position - listViewData.getFirstVisiblePosition());
				listViewData.getAdapter().getView(addManualCollectResponse.position, convertView, listViewData);
			}
			break;
		case Const.DEL_MANUAL_COLLECT_ACTION://取消收藏
			ManualCollectResponse delManualCollectResponse = (ManualCollectResponse)r.getResponse();
			if(Const.BACK_SUCCESS.equals(delManualCollectResponse.result)){
				workList.get(delManualCollectResponse.position).setISCOLLECT(0);
				View itemView=listViewData.getChildAt(delManualCollectResponse.position - listViewData.getFirstVisiblePosition());
				listViewData.getAdapter().getView(delManualCollectResponse.position, itemView, listViewData);
			}
			break;
		case Const.MANUAL_SEARCH_ACTION:
			ManualSearchResponse manualSearchResponse = (ManualSearchResponse)r.getResponse();
			if(Const.BACK_SUCCESS.equals(manualSearchResponse.result)){
				workList = manualSearchResponse.workList;
				adapter.notifyDataSetChanged();
			}
			
			break;
		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
	}

	@Override
	public void rePost(Request r) {
	}
	
	public void manualSearch(final String keyword){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("USERS_ID", appUser.getUSERS_ID());
		ajaxParams.put("NAME", keyword);
		FinalHttp fh = new FinalHttp();
		fh.post(Const.server("http://203.0.113.10:8080/api/app/manual/manualSearch.json"), ajaxParams, new AjaxCallBack<String>() {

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
				//输入框已改成别的关键字（或已清空）时，这个结果不再显示
				if(!keyword.equals(editQuery.getText().toString())){
					return;
				}
				try {
					JSONObject reposonJson = new JSONObject(s);
					String result = reposonJson.getString("result");
					if(Const.BACK_SUCCESS.equals(result)){
						Gson gson=new Gson();
						workList = gson.fromJson(reposonJson.getJSONArray("mpdList").toString(), 
								new TypeToken<List<WorkBook>>() {
						}.getType());
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getActivity(), reposonJson.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e("error", "" + e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.v("", "更新失败 " + errorNo + "  " + strMsg);
				t.printStackTrace();
			}
		});
	}
	
	
	public class WorkListAdapter extends BaseAdapter {
		WorkListAdapter.ViewHolder itemTag = null;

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
		
		public class ViewHolder {
			public TextView titleView;
			public ImageView collectionView;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				itemTag = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_work_book_list_item, null);
				itemTag.titleView = (TextView)convertView.findViewById(R.id.title_view);
				itemTag.collectionView = (ImageView)convertView.findViewById(R.id.collection_view);
				convertView.setTag(itemTag);
			}else{
				itemTag = (ViewHolder) convertView.getTag();
			}
			final int selectPosition = position;
			final WorkBook workBook = workList.get(position);
			itemTag.titleView.setText(workBook.getNAME());
			if(workBook.getISCOLLECT()==1){
				itemTag.collectionView.setBackgroundResource(R.drawable.has_collection);
				itemTag.collectionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						delManualCollect(workBook.getMANUAL_ID(),itemTag.collectionView,selectPosition);
					}
				});
			}else if(workBook.getISCOLLECT()==0){
				itemTag.collectionView.setBackgroundResource(R.drawable.no_collection);
				itemTag.collectionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						addManualCollect(workBook.getMANUAL_ID(),itemTag.collectionView,selectPosition);
					}
				});
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), WorkBookDetailActivity.class);
					intent.putExtra("link", workBook.getLINK());
					intent.putExtra("title", workBook.getNAME());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}


}
