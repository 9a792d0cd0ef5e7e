/*
 * Shows one task's details and lets the current user act on it: apply, withdraw, confirm
 * applicants, or grade them. onCreate reads the stored user and the "taskId" extra and requests
 * the detail. getResult fills the text views and calls drawHeadUserListView. That method lays out
 * applicant tiles two per row and sets the bottom button's label and clickType, which
 * addButtonClick later reads to pick employ, apply or disapply. Grading runs through
 * ChoseScoreActivity and onActivityResult. Every successful apply, disapply, employ or grade
 * response re-requests the detail, so the screen is always redrawn from the server's answer.
 */
package com.brarator.appx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.TaskHeadUser;
import com.brarator.appx.data.TaskInfo;
import com.brarator.appx.data.VoteInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.TaskApplyAction;
import com.brarator.appx.net.action.TaskDisapplyAction;
import com.brarator.appx.net.action.TaskEmployAction;
import com.brarator.appx.net.action.TaskGradeAction;
import com.brarator.appx.net.action.getTaskDetailAction;
import com.brarator.appx.net.response.GetTaskDetailResponse;
import com.brarator.appx.net.response.TaskBackResponse;
import com.brarator.appx.utils.DateFormat;
import com.brarator.appx.utils.SharedPreUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class TaskDetailActivity0916 extends BaseActivity {

	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView leftBack;

	private Context mContext = null;
	private TaskInfo taskInfo = null;
	private AppUser appUser;
	private VoteInfo voteInfo;
	/**
	 * Selects what the bottom button sends: 1 confirms the checked applicants, 2 applies, 3
	 * cancels the application. Any other value makes addButtonClick do nothing. Only
	 * drawHeadUserListView assigns it.
	 */
	private int clickType = 0;
	private String taskId;

	/**
	 * Holds one entry per user id, with the id as value when checked and an empty string when
	 * unchecked. It is cleared on every redraw, and addButtonClick sends only the non-empty
	 * values.
	 */
	private Map<String, String> usersMap = new HashMap<String, String>();

	@ViewInject(id = R.id.title_view2)
	private TextView taskTitleView;
	@ViewInject(id = R.id.create_time_text_view)
	private TextView createTimeTextView;
	@ViewInject(id = R.id.user_name_text_view)
	private TextView userNameTextView;
	@ViewInject(id = R.id.content_text_view)
	private TextView contentTextView;
	@ViewInject(id = R.id.time_text_view)
	private TextView timeView;
	@ViewInject(id = R.id.end_time_text_view)
	private TextView endTimeTextView;
	@ViewInject(id = R.id.user_num_view)
	private TextView userNumView;

	@ViewInject(id = R.id.user_head_layout)
	private LinearLayout userHeadLayout;

	@ViewInject(click = "addButtonClick", id = R.id.add_button)
	private Button addButton;

	private FinalBitmap fb;

	/**
	 * Width of the display in pixels, read in onCreate; each applicant tile in
	 * drawHeadUserListView gets half of it.
	 */
	private int screenWidth;

	ScorePopupWindow menuWindow = null;

	/**
	 * 评分弹窗的点击监听, 任意点击都会关闭弹窗.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			default:
				return;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_task_detial);
		mContext = this;

		appUser = SharedPreUtil.getInstance().getUser();
		taskId = getIntent().getStringExtra("taskId");
		
		// The stored user must be present, since its id is read here; the answer comes back
		// through getResult under GET_TASK_DETAIL_ACTION.
		getTaskDetail(appUser.getUSERS_ID(), taskId);
		fb = FinalBitmap.create(this);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

	}

	/**
	 * 获取任务详情.
	 */
	private void getTaskDetail(String fromUserId, String taskId) {
		// The type constant passed to Request is the only thing getResult switches on, so it must
		// match the response class cast there.
		getTaskDetailAction action = new getTaskDetailAction(fromUserId, taskId);
		GetTaskDetailResponse response = new GetTaskDetailResponse();
		Request request = new Request(action, response, Const.GET_TASK_DETAIL_ACTION);
		netManager.excute(request, this, this);
	}

	/**
	 * 参加或报名任务.
	 * 
	 * @param fromUserId
	 *            用户id.
	 * @param taskId
	 *            任务id.
	 */
	private void taskApply(String fromUserId, String taskId) {
		TaskApplyAction action = new TaskApplyAction(fromUserId, taskId);
		// Apply, disapply, employ and grade all share TaskBackResponse, so only their type
		// constants tell them apart in getResult.
		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_APPLY_ACTION);
		netManager.excute(request, this, this);
	}

	/**
	 * 取消报名.
	 * 
	 * @param fromUserId
	 * @param taskId
	 */
	private void taskDisapply(String fromUserId, String taskId) {
		TaskDisapplyAction action = new TaskDisapplyAction(fromUserId, taskId);
		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_DISAPPLY_ACTION);
		netManager.excute(request, this, this);
	}

	/**
	 * 确认选中.
	 * 
	 * @param usersIds
	 * @param taskId
	 */
	private void taskEmploy(String usersIds, String taskId) {
		TaskEmployAction action = new TaskEmployAction(usersIds, taskId);
		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_EMPLOY_ACTION);
		netManager.excute(request, this, this);
	}

	/**
	 * 任务评分.
	 * 
	 * @param taskUsersId
	 *            发起人的id.
	 * @param toUserId
	 *            被评分人的id.
	 * @param taskId
	 *            任务id.
	 * @param score
	 *            评分.
	 */
	private void taskGrade(String taskUsersId, String toUserId, String taskId, int score) {
		TaskGradeAction action = new TaskGradeAction(taskUsersId, toUserId, taskId, score);
		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_GRADE_ACTION);
		netManager.excute(request, this, this);
	}

	@Override
	public void getResult(Request request) {
		super.getResult(request);
		int type = request.getType();
		switch (type) {
		case Const.GET_TASK_DETAIL_ACTION:
			GetTaskDetailResponse gresponse = (GetTaskDetailResponse) request.getResponse();
			if (Const.BACK_SUCCESS.equals(gresponse.result)) {
				taskInfo = gresponse.taskInfo;

				taskTitleView.setText(taskInfo.getNAME());
				userNameTextView.setText(taskInfo.getTUNAME());

				String time = DateFormat.fromatMMddHHmm(taskInfo.getCREATETIME());
				createTimeTextView.setText(time + "  创建");
				contentTextView.setText(taskInfo.getCONTENT());
				timeView.setText(taskInfo.getSTARTTIME() + "  至  " + taskInfo.getENDTIME());
				// An ISOVER of 1 gets the future-tense "will stop recruiting" text; any other
				// value gets the past-tense text.
				if (taskInfo.getISOVER() != 1) {
					endTimeTextView.setText("已在 " + taskInfo.getHENDTIME() + " 停止招募");
				} else {
					endTimeTextView.setText("即将在 " + taskInfo.getHENDTIME() + " 停止招募");
				}
				// A PROGRESS of 0 replaces either text above with "recruitment closed".
				if (taskInfo.getPROGRESS() == 0) {
					endTimeTextView.setText("招募已关闭");
				}
				// For example, HCOUNT 5 and ECOUNT 2 give "5人报名，2人确认".
				userNumView.setText(taskInfo.getHCOUNT() + "人报名，" + taskInfo.getECOUNT() + "人确认");
				List<TaskHeadUser> userList = taskInfo.getHupdList();
				drawHeadUserListView(userList);
			}
			break;
		case Const.TASK_APPLY_ACTION:
			TaskBackResponse response = (TaskBackResponse) request.getResponse();
			if (Const.BACK_SUCCESS.equals(response.result)) {
				getTaskDetail(appUser.getUSERS_ID(), taskId);
			}
			break;
		case Const.TASK_DISAPPLY_ACTION:
			TaskBackResponse disresponse = (TaskBackResponse) request.getResponse();
			if (Const.BACK_SUCCESS.equals(disresponse.result)) {
				getTaskDetail(appUser.getUSERS_ID(), taskId);
			}
			break;
		case Const.TASK_EMPLOY_ACTION:
			TaskBackResponse empresponse = (TaskBackResponse) request.getResponse();
			if (Const.BACK_SUCCESS.equals(empresponse.result)) {
				getTaskDetail(appUser.getUSERS_ID(), taskId);
			}
			break;
		case Const.TASK_GRADE_ACTION:
			TaskBackResponse gradeResponse = (TaskBackResponse) request.getResponse();
			if (Const.BACK_SUCCESS.equals(gradeResponse.result)) {
				getTaskDetail(appUser.getUSERS_ID(), taskId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制用户列表.
	 * 
	 * @param userList
	 *            用户列表.
	 */
	private void drawHeadUserListView(List<TaskHeadUser> userList) {

		// This method runs again after each successful action, so old tiles and old selections are
		// dropped before rebuilding.
		userHeadLayout.removeAllViews();
		usersMap.clear();
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParam);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// For example, a 1080-pixel screen gives tiles 540 pixels wide, two to a row.
		int singleWidth = screenWidth / 2;

		final LayoutInflater inflater = LayoutInflater.from(this);

		final TaskDetailActivity0916 self = this;
		for (int i = 0; i < userList.size(); i++) {
			final TaskHeadUser headUser = userList.get(i);
			View view = inflater.inflate(R.layout.activity_task_detial_item, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(singleWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			ImageView headImage = (ImageView) view.findViewById(R.id.image_view);
			TextView nameView = (TextView) view.findViewById(R.id.name_view);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_view);
			TextView scoreView = (TextView) view.findViewById(R.id.score_view);
			fb.display(headImage, headUser.getHEADIMAGE());
			nameView.setText(headUser.getNAME());
			headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(self, UserInfoActivity.class);
					intent.putExtra("userId", headUser.getUSERS_ID());
					startActivity(intent);
				}
			});
			// An ISEMPLOY of 0 marks that applicant's name in red.
			if (headUser.getISEMPLOY() == 0) {
				nameView.setTextColor(getResources().getColor(R.color.red_bg_color));
			}
			// The button state depends only on taskInfo, yet it is set again for each applicant.
			// With an empty list the loop never runs, so the button keeps its earlier label and
			// clickType.
			if (taskInfo.getISMINE() == 1) {// 任务发起人
				if (taskInfo.getISOVER() != 1) {
					if (taskInfo.getCANEMPLOY() == 1) {
						clickType = 1;
						addButton.setText("确认选中");
						addButton.setBackgroundResource(R.drawable.button_red_bg);
						// setChecked runs before the listener is attached, so it fires nothing.
						// The initiator's own id is therefore put into usersMap by hand, and the
						// box is locked so it stays selected.
						if (appUser.getUSERS_ID().equals(headUser.getUSERS_ID())) {
							checkBox.setChecked(true);
							checkBox.setClickable(false);
							usersMap.put(appUser.getUSERS_ID(), appUser.getUSERS_ID());
						}
						checkBox.setVisibility(View.VISIBLE);
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
								if (isCheck) {
									usersMap.put(headUser.getUSERS_ID(), headUser.getUSERS_ID());
								} else {
									// An unchecked user keeps an entry with an empty value rather
									// than being removed; addButtonClick skips empty values.
									usersMap.put(headUser.getUSERS_ID(), "");
								}
							}
						});
					} else {
						scoreView.setVisibility(View.VISIBLE);
						// An ISGRADE of 1 turns the score view into a link that opens
						// ChoseScoreActivity with request code 1. Otherwise the score already
						// given is shown.
						if (headUser.getISGRADE() == 1) {
							scoreView.setText("评分");
							scoreView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(self, ChoseScoreActivity.class);
									intent.putExtra("headUserId", headUser.getUSERS_ID());
									startActivityForResult(intent, 1);
								}
							});
						} else {
							scoreView.setText(headUser.getSCORE());
						}
						addButton.setText("已完成");
						addButton.setBackgroundResource(R.drawable.button_gary_bg);
						addButton.setClickable(false);
					}
				} else {
					addButton.setText("已报名");
					addButton.setBackgroundResource(R.drawable.button_gary_bg);
					addButton.setClickable(false);
				}
			} else {
				// For a non-initiator, an ISOVER other than 1 shows a grey, unclickable status. It
				// is chosen by MyGRADE, then MyApply, then MyEmploy, where 0 selects the first
				// label of each pair. An ISOVER of 1 offers cancel (clickType 3) when MyApply is
				// 0, and apply (clickType 2) otherwise.
				if (taskInfo.getISOVER() != 1) {
					if (taskInfo.getMyGRADE() == 0) {
						addButton.setText("已被评分");
						addButton.setBackgroundResource(R.drawable.button_gary_bg);
						addButton.setClickable(false);
					} else {
						if (taskInfo.getMyApply() == 0) {
							if (taskInfo.getMyEmploy() == 0) {
								addButton.setText("已被确认");
								addButton.setBackgroundResource(R.drawable.button_gary_bg);
								addButton.setClickable(false);
							} else {
								addButton.setText("未被确认");
								addButton.setBackgroundResource(R.drawable.button_gary_bg);
								addButton.setClickable(false);
							}
						} else {
							addButton.setText("未参加");
							addButton.setBackgroundResource(R.drawable.button_gary_bg);
							addButton.setClickable(false);
						}
					}
				} else {
					if (taskInfo.getMyApply() == 0) {
						addButton.setText("取消参与");
						addButton.setBackgroundResource(R.drawable.button_red_bg);
						clickType = 3;
					} else {
						addButton.setText("报名");
						addButton.setBackgroundResource(R.drawable.button_red_bg);
						clickType = 2;
					}
				}
			}

			// A PROGRESS of 4 or 0 overrides whatever label was set above, whatever the user's
			// role.
			if (taskInfo.getPROGRESS() == 4) {
				addButton.setText("已结束");
				addButton.setBackgroundResource(R.drawable.button_gary_bg);
				addButton.setClickable(false);
			} else if (taskInfo.getPROGRESS() == 0) {
				addButton.setText("已关闭");
				addButton.setBackgroundResource(R.drawable.button_gary_bg);
				addButton.setClickable(false);
			}

			linearLayout.addView(view);
			// Every second tile completes a row, which is attached before a new row starts, and a
			// final odd tile attaches its half-filled row. For example, with 3 users, i=1 attaches
			// a row of two and i=2, being last, attaches a row of one.
			if ((i + 1) % 2 == 0) {
				userHeadLayout.addView(linearLayout);
				linearLayout = new LinearLayout(this);
			} else if ((i + 1) == userList.size()) {
				userHeadLayout.addView(linearLayout);
			}
		}
	}

	@Override
	public void notifyError(int action, final int code, String errorMessage) {
		super.notifyError(action, code, errorMessage);
	}

	public void leftBack(View v) {
		onBackPressed();
	}

	public void addButtonClick(View v) {
		// For clickType 1, the checked ids are joined with commas. For example, entries {a→a,
		// b→"", c→c} give "a,c". The order follows HashMap iteration, not the on-screen order.
		String values = "";
		if (clickType == 1) {
			Iterator<Map.Entry<String, String>> iter = usersMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String val = entry.getValue();
				if (!"".equals(val)) {
					// 用逗号连接选中的用户id
					if (!"".equals(values)) {
						values = values + ",";
					}
					values = values + val;
				}
			}
			taskEmploy(values, taskId);
		} else if (clickType == 2) {
			taskApply(appUser.getUSERS_ID(), taskId);
		} else if (clickType == 3) {
			taskDisapply(appUser.getUSERS_ID(), taskId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when ChoseScoreActivity is opened. The result must carry
		// an int "score" and a "headUserId", and the current user is sent as the grader.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			int score = bundle.getInt("score");
			String headUserId = bundle.getString("headUserId");
			
			Log.v("headUserId ========", headUserId);
			
			taskGrade(appUser.getUSERS_ID(), headUserId, taskId, score);
		}
	}
}
