package com.brarator.appx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.activity.ManagementActivity;
import com.brarator.appx.activity.UpdatePasswordActivity;
import com.brarator.appx.activity.UserCollectListActivity;
import com.brarator.appx.activity.UserInfoActivity;
import com.brarator.appx.activity.UserMessageListActivity;
import com.brarator.appx.activity.UserSettingActivity;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.Score;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.NetManager;
import com.brarator.appx.net.NetObserver;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetAppUserCenterAction;
import com.brarator.appx.net.action.GetConstantAction;
import com.brarator.appx.net.response.GetAppUserCenterResponse;
import com.brarator.appx.net.response.GetConstantResponse;
import com.brarator.appx.utils.SharedPreUtil;
import com.brarator.appx.wedget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class UserCenterFragment extends Fragment implements View.OnClickListener,NetObserver{
	private TextView left_back, title_view, right_view,name_view;
	private ImageView head_image;
	private LinearLayout collectLayout,message_layout;
	private TextView collect_view;
	private TextView change_pwd_view,activity_view,message_view;
	private TextView integral_view,ranking_view;
	private Context context;
	private List<Score> scoreList = null;
	private AppUser appUser;
	private FinalBitmap fb;
	private PickerView year_pv;
	List<String> data = new ArrayList<String>();
	public static TextView unread_message_number;
	
	public static TextView unread_collect_number;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.user_center_fragment,
				container, false);
		return contentView;
	}
	
	public void onRefresh(){
		getAppUserCenterAction();
		getConstant(appUser.getUSERS_ID());
		Calendar cal = Calendar.getInstance();;   
        year_pv.setSelected(String.valueOf(cal.get(Calendar.YEAR)));;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		left_back = (TextView) getView().findViewById(R.id.left_back);
		left_back.setVisibility(View.GONE);
		
		title_view = (TextView) getView().findViewById(R.id.title_view);
		title_view.setText("个人中心");
		right_view = (TextView) getView().findViewById(R.id.right_view);
		right_view.setText("设置");
		right_view.setOnClickListener(this);

		head_image = (ImageView) getView().findViewById(R.id.head_image);

		name_view = (TextView) getView().findViewById(R.id.name_view);
		name_view.setOnClickListener(this);
		
		collectLayout = (LinearLayout) getView().findViewById(
				R.id.collect_layout);
		collectLayout.setOnClickListener(this);
		
		collect_view = (TextView) getView()
				.findViewById(R.id.collect_view);
		unread_collect_number = (TextView) getView().findViewById(R.id.unread_collect_number);
		
		change_pwd_view = (TextView) getView().findViewById(R.id.change_pwd_view);
		change_pwd_view.setOnClickListener(this);
		
		activity_view = (TextView) getView().findViewById(R.id.activity_view);
		activity_view.setOnClickListener(this);
		
		integral_view = (TextView) getView().findViewById(R.id.integral_view);
		ranking_view = (TextView) getView().findViewById(R.id.ranking_view);
		message_layout = (LinearLayout) getView().findViewById(
				R.id.message_layout);
		message_layout.setOnClickListener(this);
		message_view = (TextView) getView()
				.findViewById(R.id.message_view);
		unread_message_number = (TextView) getView().findViewById(R.id.unread_message_number);
		appUser = SharedPreUtil.getInstance().getUser();
		context = this.getActivity();
		
		
		year_pv = (PickerView) getView().findViewById(R.id.year_pv);
		data.clear();
		for (int i = 0; i <= 10; i++) {
			data.add("" + (i + 2015));
		}
		year_pv.setData(data);
		year_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				if(scoreList!=null){
					for (int i = 0; i < scoreList.size(); i++) {
						if(text.equals(scoreList.get(i).getYEAR())){
							integral_view.setText(scoreList.get(i).getVALUE());
							ranking_view.setText(scoreList.get(i).getPM());
							break;
						}else{
							integral_view.setText("0");
							ranking_view.setText("0");
						}
					}
				}
					
			}
		});
		Calendar cal = Calendar.getInstance();;   
        year_pv.setSelected(String.valueOf(cal.get(Calendar.YEAR)));;

		fb = FinalBitmap.create(this.getActivity());
		fb.display(head_image, appUser.getHEADIMAGE());
		name_view.setText(appUser.getNAME());
		getAppUserCenterAction();
		
		getConstant(appUser.getUSERS_ID());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		appUser = SharedPreUtil.getInstance().getUser();
		fb.display(head_image, appUser.getHEADIMAGE());
	}
	private void getAppUserCenterAction() {
		 GetAppUserCenterAction appUserCenterAction = new GetAppUserCenterAction(appUser.getUSERS_ID());
		 GetAppUserCenterResponse appUserCenterResponse = new GetAppUserCenterResponse();
	       Request request = new Request(appUserCenterAction, appUserCenterResponse, Const.GET_APP_USER_CENTER_ACTION);
	       NetManager.getManager().excute(request, this,getActivity());
	 }
	
	private void getConstant(String userId) {
		 GetConstantAction getConstantAction = new GetConstantAction(userId);
		 GetConstantResponse getConstantResponse = new GetConstantResponse();
	       Request request = new Request(getConstantAction, getConstantResponse, Const.GET_CONSTANT_ACTION);
	       NetManager.getManager().excute(request, this,getActivity());
	 }

	@Override
	public void getResult(Request r) {
		int type = r.getType();
		switch (type) {
		case Const.GET_APP_USER_CENTER_ACTION:
			GetAppUserCenterResponse getAppUserCenterResponse = (GetAppUserCenterResponse)r.getResponse();
			if(Const.BACK_SUCCESS.equals(getAppUserCenterResponse.result)){
				scoreList = getAppUserCenterResponse.scoreList;
				if(scoreList.size() > 0){
					integral_view.setText(scoreList.get(0).getVALUE());
					ranking_view.setText(scoreList.get(0).getPM());
				}
			}
			break;
		case Const.GET_CONSTANT_ACTION://未读消息数
			GetConstantResponse getConstantResponse = (GetConstantResponse)r.getResponse();
			if(Const.BACK_SUCCESS.equals(getConstantResponse.result)){
				if(getConstantResponse.collectCount > 0){
					UserCenterFragment.unread_collect_number.setText("" + getConstantResponse.collectCount);
				}
				if(getConstantResponse.unReadMessageCount > 0){
					unread_message_number.setVisibility(View.VISIBLE);
					unread_message_number.setText("" + getConstantResponse.unReadMessageCount);
				}else{
					unread_message_number.setVisibility(View.GONE);
				}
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_view:
			Intent settingIntent = new Intent(getActivity(), UserSettingActivity.class);
			settingIntent.putExtra("userId", appUser.getUSERS_ID());
			startActivity(settingIntent);
			break;
		case R.id.name_view:
			Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
			userInfoIntent.putExtra("userId", appUser.getUSERS_ID());
			startActivity(userInfoIntent);
			break;
		case R.id.activity_view:
			Intent managementIntent = new Intent(getActivity(), ManagementActivity.class);
			managementIntent.putExtra("user_id", appUser.getUSERS_ID());
			startActivity(managementIntent);
			break;
		case R.id.collect_layout:
			Intent collectionIntent = new Intent(getActivity(), UserCollectListActivity.class);
			collectionIntent.putExtra("userId", appUser.getUSERS_ID());
			startActivity(collectionIntent);
			break;
		case R.id.change_pwd_view:
			Intent updatePWDIntent = new Intent(getActivity(), UpdatePasswordActivity.class);
			updatePWDIntent.putExtra("user_id", appUser.getUSERS_ID());
			updatePWDIntent.putExtra("from", "userCenter");
			startActivity(updatePWDIntent);
			break;
		case R.id.message_layout:
			Intent messageIntent = new Intent(getActivity(), UserMessageListActivity.class);
			messageIntent.putExtra("userId", appUser.getUSERS_ID());
			startActivity(messageIntent);
			break;
		}
	}

}
