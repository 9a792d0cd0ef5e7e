/*
 * Shows one task's details from the server and lets the current user act on it: apply, withdraw,
 * confirm chosen applicants, grade confirmed users or close the task. Each request is sent through
 * netManager.excute with this activity as the callback, and getResult dispatches on the request's
 * type constant. A successful apply, withdraw, confirm or grade fetches the details again so the
 * whole view is rebuilt, while a successful close leaves the page. drawHeadUserListView sets
 * clickType, which addButtonClick reads to pick the request to send; usersMap gathers checkbox
 * choices for the confirm request, and ChoseScoreActivity returns the grade through
 * onActivityResult.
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
import com.brarator.appx.net.action.CloseTaskAction;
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

/**
 * 任务详情页
 * 
 */
public class TaskDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.title_view2)
	private TextView taskTitleView;

	@ViewInject(id = R.id.user_name_text_view)
	private TextView userNameTextView;

	@ViewInject(id = R.id.create_time_text_view)
	private TextView createTimeTextView;

	@ViewInject(id = R.id.content_text_view)
	private TextView contentTextView;

	@ViewInject(id = R.id.time_text_view)
	private TextView timeView;

	@ViewInject(id = R.id.end_time_text_view)
	private TextView endTimeTextView;

	@ViewInject(id = R.id.user_num_view)
	private TextView userNumView;

	@ViewInject(id = R.id.user_head_layout)
	private LinearLayout userHeadLayout;// 报名头像容器（动态创建）

	/**
	 * The click attribute names the handler method by its string, so addButtonClick (and
	 * rightClick, leftBack below) must keep these names and a single View parameter for the
	 * binding to find them.
	 */
	@ViewInject(click = "addButtonClick", id = R.id.add_button)
	private Button addButton;

	@ViewInject(click = "rightClick", id = R.id.right_view)
	private TextView rightView;

	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView leftBack;

	private VoteInfo voteInfo; // 投票实体类

	private Context mContext = null;

	private TaskInfo taskInfo = null;

	private String taskId;// 任务id

	/**
	 * Only the button-state block of drawHeadUserListView assigns this, and nothing resets it to
	 * 0; the grey states keep whatever value was there and block taps with setClickable(false)
	 * instead.
	 */
	private int clickType = 0; // 0 不让点击 1确认参与 2报名 3取消报名

	/**
	 * Keyed by user id; the value is the id while that user's checkbox is checked and "" once it
	 * is unchecked. Entries are written only by checkbox changes, and the map is not cleared when
	 * the list is redrawn, so choices persist across refetches.
	 */
	private Map<String, String> usersMap = new HashMap<String, String>();

	private int screenWidth;

	private FinalBitmap fb;

	private AppUser appUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_detial);

		mContext = this;

		// The stored user's id is sent with every request made from this screen, both as applicant
		// and as grader or closer.
		appUser = SharedPreUtil.getInstance().getUser();

		// 获取传递过来的值
		taskId = getIntent().getStringExtra("taskId");

		// 根据传值获取任务信息
		getTaskDetail(appUser.getUSERS_ID(), taskId);

		fb = FinalBitmap.create(this);

		// 开启硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each avatar cell later gets half of this width, e.g. 1080 px wide gives 540 px per cell
		// and two cells per row.
		screenWidth = dm.widthPixels;

	}

	/**
	 * 获取任务详情
	 */
	private void getTaskDetail(String userId, String taskId) {

		getTaskDetailAction action = new getTaskDetailAction(userId, taskId);

		GetTaskDetailResponse response = new GetTaskDetailResponse();
		// The type constant passed here is what getResult switches on, so the response object must
		// match the class that branch casts to.
		Request request = new Request(action, response, Const.GET_TASK_DETAIL_ACTION);
		netManager.excute(request, this, this);
	}

	/**
	 * 报名接口
	 * 
	 * @param taskApplyUserId
	 *            任务参与人的id
	 * @param taskId
	 *            任务id
	 */
	private void taskApply(String taskApplyUserId, String taskId) {

		TaskApplyAction action = new TaskApplyAction(taskApplyUserId, taskId);

		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_APPLY_ACTION);
		netManager.excute(request, this, this);
	}

	/**
	 * 取消报名接口
	 * 
	 * @param taskApplyUserId
	 *            任务参与人的id
	 * @param taskId
	 *            任务id
	 */
	private void taskDisapply(String taskApplyUserId, String taskId) {

		TaskDisapplyAction action = new TaskDisapplyAction(taskApplyUserId,
				taskId);

		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_DISAPPLY_ACTION);
		netManager.excute(request, this, this);

	}

	/**
	 * 确认选中参与用户
	 * 
	 * @param usersIds
	 *            任务中的多个用户id
	 * @param taskId
	 *            任务id
	 */
	private void taskEmploy(String usersIds, String taskId) {

		TaskEmployAction action = new TaskEmployAction(usersIds, taskId);

		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_EMPLOY_ACTION);
		netManager.excute(request, this, this);

	}

	/**
	 * 选中人员打分 
	 * @param taskUsersId  评分人员id
	 * @param usersId      选中人员id（被评分人）
	 * @param taskId       任务id
	 * @param score        分数
	 */
	private void taskGrade(String taskUsersId, String usersId, String taskId,
			int score) {
		TaskGradeAction action = new TaskGradeAction(taskUsersId, usersId,
				taskId, score);
		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.TASK_GRADE_ACTION);
		netManager.excute(request, this, this);
	}

	/**
	 * 关闭任务接口
	 * @param usersId   用户id
	 * @param taskId    任务id
	 */
	private void closeTask(String usersId, String taskId) {
		CloseTaskAction action = new CloseTaskAction(usersId, taskId);
		TaskBackResponse response = new TaskBackResponse();
		Request request = new Request(action, response, Const.CLOSE_TASK_ACTION);
		netManager.excute(request, this, this);

	}
	@Override
	public void getResult(Request request) {

		super.getResult(request);

		switch (request.getType()) {

		case Const.GET_TASK_DETAIL_ACTION:

			GetTaskDetailResponse gresponse = (GetTaskDetailResponse) request
					.getResponse();
			// On any other result the fields keep their previous contents and the avatar list is
			// not redrawn.
			if (Const.BACK_SUCCESS.equals(gresponse.result)) {
				taskInfo = gresponse.taskInfo;

				taskTitleView.setText(taskInfo.getNAME());// 任务名称
				userNameTextView.setText(taskInfo.getTUNAME());// 任务负责人的名称
				String time = DateFormat.fromatMMddHHmm(taskInfo
						.getCREATETIME());
				createTimeTextView.setText(time + "  创建");// 任务创建时间
				contentTextView.setText(taskInfo.getCONTENT()); // 任务详细介绍
				timeView.setText(taskInfo.getSTARTTIME() + "  至  "
						+ taskInfo.getENDTIME());// 任务开始时间和结束时间
				// An ISOVER other than 1 selects the "already stopped" text, 1 the "will stop"
				// text; PROGRESS 0 then overrides either with the closed text.
				if (taskInfo.getISOVER() != 1) {
					endTimeTextView.setText("已在 " + taskInfo.getHENDTIME() + " 停止招募");
				} else {
					endTimeTextView.setText("即将在 " + taskInfo.getHENDTIME()
							+ " 停止招募");
				}
				if (taskInfo.getPROGRESS() == 0) {
					// 任务被关闭了
					endTimeTextView.setText("招募已关闭");
				}
				// E.g. HCOUNT 5 and ECOUNT 2 give "5人报名，2人确认".
				userNumView.setText(taskInfo.getHCOUNT() + "人报名，"
						+ taskInfo.getECOUNT() + "人确认");// 参与任务人数和被确认数
				List<TaskHeadUser> userList = taskInfo.getHupdList();// 参与任务人员列表
				// This also recomputes the bottom button and clickType, since both depend on the
				// freshly loaded taskInfo.
				drawHeadUserListView(userList);
			}

			break;
		case Const.TASK_APPLY_ACTION:
			// 解析返回数据
			TaskBackResponse response = (TaskBackResponse) request
					.getResponse();

			if (Const.BACK_SUCCESS.equals(response.result)) {

				// After a successful apply, the details are fetched again so that counts, avatars
				// and the button are redrawn from server state. The disapply, employ and grade cases do the same.
				getTaskDetail(appUser.getUSERS_ID(), taskId);

			}
			break;
		case Const.TASK_DISAPPLY_ACTION:

			// 解析返回数据
			TaskBackResponse disresponse = (TaskBackResponse) request
					.getResponse();

			if (Const.BACK_SUCCESS.equals(disresponse.result)) {

				getTaskDetail(appUser.getUSERS_ID(), taskId);

			}
			break;
		case Const.TASK_EMPLOY_ACTION:
			// 解析返回数据
			TaskBackResponse empresponse = (TaskBackResponse) request
					.getResponse();

			if (Const.BACK_SUCCESS.equals(empresponse.result)) {

				getTaskDetail(appUser.getUSERS_ID(), taskId);
			}
			break;
		case Const.TASK_GRADE_ACTION:

			// 解析返回数据
			TaskBackResponse gradeResponse = (TaskBackResponse) request
					.getResponse();

			if (Const.BACK_SUCCESS.equals(gradeResponse.result)) {

				getTaskDetail(appUser.getUSERS_ID(), taskId);

			}
			break;
		case Const.CLOSE_TASK_ACTION:
			// 解析返回数据
			TaskBackResponse closeResponse = (TaskBackResponse) request
					.getResponse();

			if (Const.BACK_SUCCESS.equals(closeResponse.result)) {

				//任务关闭成功返回上个页面
				onBackPressed();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 画参与用户的头像
	 * 
	 * @param userList
	 *            任务报名和选中的用户列表
	 */
	private void drawHeadUserListView(List<TaskHeadUser> userList) {
		// 先清空列表再重新画
		userHeadLayout.removeAllViews();

		LinearLayout linearLayout = new LinearLayout(this);// 一个排列
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params); // 设置L1里子控件的布局
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Each item is half the screen wide, so two items fill one horizontal row.
		int singleWidth = screenWidth / 2;

		LayoutInflater inflater = LayoutInflater.from(this);

		// With an empty list no row is added, but the button state below is still set from
		// taskInfo.
		for (int i = 0; i < userList.size(); i++) {

			final TaskHeadUser headUser = userList.get(i);
			// Items are inflated fresh on each redraw, so no listener or check state carries over
			// from an earlier draw.
			View view = inflater.inflate(R.layout.activity_task_detial_item,
					null);
			ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(
					singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(itemParams);

			ImageView headImage = (ImageView) view
					.findViewById(R.id.image_view);
			TextView nameView = (TextView) view.findViewById(R.id.name_view);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_view);
			TextView scoreView = (TextView) view.findViewById(R.id.score_view);

			fb.display(headImage, headUser.getHEADIMAGE());
			nameView.setText(headUser.getNAME());

			headImage.setOnClickListener(new android.view.View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TaskDetailActivity.this, UserInfoActivity.class);
					intent.putExtra("userId", headUser.getUSERS_ID());
					startActivity(intent);
					
				}
				
			});
			
			// ISEMPLOY 0 marks a confirmed user; 1 marks one not yet confirmed.
			if (headUser.getISEMPLOY() == 0) {

				// 已被确认
				nameView.setTextColor(getResources().getColor(
						R.color.red_bg_color));

			}
			// The checkbox and score controls are only shown when ISOVER is not 1; when it is 1,
			// the else branch below hides both.
			if (taskInfo.getISOVER() != 1) {

				// 只有在招募结束后才能操作
				
				
				
				if (taskInfo.getISMINE() == 1) {
					// 自己的任务
					if (taskInfo.getCANEMPLOY() == 1) {

						// 可以进行下一步操作了
						// 选择人员
						checkBox.setVisibility(View.VISIBLE);
						scoreView.setVisibility(View.GONE);
						// Only unconfirmed users can be toggled; confirmed ones are shown checked
						// and locked.
						if (headUser.getISEMPLOY() == 1) {

							// 该人员未被确认,可勾选 可反选
							checkBox.setChecked(false);
							checkBox.setClickable(true);

						} else {

							// 该人员已被确认，默认勾选，且不可反选
							checkBox.setChecked(true);
							checkBox.setClickable(false);
						}
						// The listener is attached after setChecked, so the initial check state
						// never enters usersMap; only a later user toggle writes an entry.
						checkBox
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {

										// Unchecking stores "" instead of removing the key;
										// addButtonClick skips empty values when building the id
										// list.
										if (isChecked) {

											// 放入被选中的用户
											usersMap.put(headUser.getUSERS_ID(),
													headUser.getUSERS_ID());

										} else {

											// 移除被取消选中的用户
											usersMap.put(headUser.getUSERS_ID(),
													"");
										}

									}
								});

					} else {

						// 不可选中 不能进行操作
						checkBox.setVisibility(View.GONE);

						// 仅对已被确认的人员处理
						if (headUser.getISEMPLOY() == 0) {
							// 显示评分按钮
							scoreView.setVisibility(View.VISIBLE);
							// For the task owner, ISGRADE 1 offers a grading link for this
							// confirmed user; any other value shows the stored score as plain
							// text.
							if (headUser.getISGRADE() == 1) {
								scoreView.setText("评分");
								scoreView
										.setOnClickListener(new android.view.View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														TaskDetailActivity.this,
														ChoseScoreActivity.class);
												
												intent.putExtra("headUserId", headUser.getUSERS_ID());
												// Request code 1 is the one onActivityResult checks
												// before sending the grade.
												startActivityForResult(intent,
														1);
											}
										});
							} else {
								scoreView.setClickable(false);
								scoreView.setText(headUser.getSCORE());
							}
						} else {

							// 未被确认的人员不显示
							scoreView.setVisibility(View.GONE);

						}

					}

				} else {
					// 他人的任务
					if(headUser.getISGRADE() == 0){
						// On someone else's task the score view is visible only when ISGRADE is 0,
						// where it shows the user's score.
						scoreView.setVisibility(View.VISIBLE);
					}else{
						scoreView.setVisibility(View.GONE);
					}
					checkBox.setVisibility(View.GONE);
					if (headUser.getISGRADE() == 0) {
						scoreView.setClickable(false);
						scoreView.setText(headUser.getSCORE());
					} else {
						scoreView.setText("评分");
						scoreView.setClickable(true);
						scoreView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										TaskDetailActivity.this,
										ChoseScoreActivity.class);
								
								intent.putExtra("headUserId", headUser.getUSERS_ID());
								startActivityForResult(intent, 1);
							}
						});
					}
				}

			} else {

				// 招募尚未结束，不能在此选择人员
				checkBox.setVisibility(View.GONE);
				scoreView.setVisibility(View.GONE);

			}
			// Checked after all branches above, so a closed task hides the checkbox and score for
			// every user whatever the other flags say.
			if (taskInfo.getPROGRESS() == 0) {

				// 任务被关闭了
				checkBox.setVisibility(View.GONE);
				scoreView.setVisibility(View.GONE);

			}

			linearLayout.addView(view);

			// 每两个头像一行
			if ((i + 1) % 2 == 0) {
				userHeadLayout.addView(linearLayout);

				// The new row keeps LinearLayout's default horizontal orientation and gets no
				// explicit layout params.
				linearLayout = new LinearLayout(this);
			} else if (i + 1 == userList.size()) {
				userHeadLayout.addView(linearLayout);
			}
		}

			// 按钮状态
			if (taskInfo.getISMINE() == 1) {

				// 我负责的任务
				if (taskInfo.getISOVER() != 1) {
					// Owner view: CANEMPLOY 1 enables confirming (clickType 1) and offers the
					// close link unless the task is already closed; otherwise the button is shown
					// as finished and disabled.
					if (taskInfo.getCANEMPLOY() == 1) {
						// 显示确认选中按钮
						clickType = 1;
						addButton.setText("确认选中");
						addButton.setBackgroundResource(R.drawable.button_red_bg);
						if (taskInfo.getPROGRESS() == 0) {
							// 任务被关闭了
							rightView.setText("");
						} else {
							// 显示关闭按钮
							rightView.setText("关闭");
						}
					} else {
						// 灰色的不能点击的按钮
						addButton.setText("已完成");
						addButton.setBackgroundResource(R.drawable.button_gary_bg);
						addButton.setClickable(false);
					}

				} else {
					// 灰色的不能点击的按钮
					addButton.setText("已报名");
					addButton.setBackgroundResource(R.drawable.button_gary_bg);
					addButton.setClickable(false);
					if (taskInfo.getPROGRESS() == 0) {
						// 任务被关闭了
						rightView.setText("");
					} else {
						// 显示关闭按钮
						rightView.setText("关闭");
					}
				}

			} else {
				// 他人的任务
				if (taskInfo.getISOVER() != 1) {
					// Non-owner view after recruitment stops: MyGRADE 0 wins first, then MyApply 0
					// with MyEmploy deciding confirmed or not, else not participating; all these
					// states are grey and disabled.
					if(taskInfo.getMyGRADE() == 0){
						//评分完成
						addButton.setText("已被评分");
						addButton.setBackgroundResource(R.drawable.button_gary_bg);
						addButton.setClickable(false);
					}else if (taskInfo.getMyApply() == 0) {

						if (taskInfo.getMyEmploy() == 0) {
							// 已被确认
							addButton.setText("已被确认");
							addButton
									.setBackgroundResource(R.drawable.button_gary_bg);
							addButton.setClickable(false);
						} else {

							// 未被确认
							addButton.setText("未被确认");
							addButton
									.setBackgroundResource(R.drawable.button_gary_bg);
							addButton.setClickable(false);
						}
					} else {
						// 灰色的不能点击的按钮
						addButton.setText("未参加");
						addButton.setBackgroundResource(R.drawable.button_gary_bg);
						addButton.setClickable(false);
					}
				} else {
					// While recruiting, MyApply 0 means the user has applied, so the button offers
					// withdrawal (clickType 3); otherwise it offers applying (clickType 2).
					if (taskInfo.getMyApply() == 0) {
						// 取消参与
						addButton.setText("取消参与");
						addButton.setBackgroundResource(R.drawable.button_red_bg);
						clickType = 3;

					} else {
						// 报名
						addButton.setText("报名");
						addButton.setBackgroundResource(R.drawable.button_red_bg);
						clickType = 2;
					}
				}

			}

			// Evaluated last so that PROGRESS 4 or 0 overrides every text and colour set above;
			// clickType is left unchanged and the button is only made unclickable.
			if (taskInfo.getPROGRESS() == 4) {
				// 任务已经结束了,自然所有人都不能在操作了
				// 灰色的不能点击的按钮
				addButton.setText("已结束");
				addButton.setBackgroundResource(R.drawable.button_gary_bg);
				addButton.setClickable(false);
			} else if (taskInfo.getPROGRESS() == 0) {
				// 灰色的不能点击的按钮
				addButton.setText("已关闭");
				addButton.setBackgroundResource(R.drawable.button_gary_bg);
				addButton.setClickable(false);

			}

	}

	@Override
	public void notifyError(int actionType, int status, String message) {
		// Errors are handled entirely by BaseActivity; nothing on this screen changes on failure.
		super.notifyError(actionType, status, message);
	}

	ScorePopupWindow menuWindow = null;

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void leftBack(View view) {
		this.onBackPressed();
	}

	/**
	 * 关闭按钮
	 * @param view
	 */
	public void rightClick(View view) {
		//发送关闭请求
		closeTask(appUser.getUSERS_ID(), taskId);

	}

	/**
	 * 底部操作按钮
	 * 
	 * @param view
	 */
	public void addButtonClick(View view) {

		// Builds a comma-separated id list from the checked entries. E.g. {a:"a", b:"", c:"c"}
		// gives "a,c", though the order follows HashMap iteration, not screen order. With nothing
		// checked an empty string is still sent.
		if (clickType == 1) {
			// 确认参与

			String values = "";

			Iterator<Map.Entry<String, String>> iter = usersMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object val = entry.getValue();
				if (!"".equals(val)) {

					// 用逗号拼接选中的用户id
					if (!"".equals(values)) {
						values = values + ",";
					}
					values = values + val;
				}

			}
			taskEmploy(values, taskId);
		} else if (clickType == 2) { // 报名
			// Apply and withdraw both send the current user's id; the refetch in getResult then
			// flips the button between these two states.
			taskApply(appUser.getUSERS_ID(), taskId);
		} else if (clickType == 3) {// 取消报名
			taskDisapply(appUser.getUSERS_ID(), taskId);
		}

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the grading page (request code 1) confirmed with RESULT_OK are used; a
		// cancel sends nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// ChoseScoreActivity must return both the "score" int and the "headUserId" string that
			// was put into its starting intent, since the grade request needs both.
			int score = data.getExtras().getInt("score");
			String headUserId = data.getExtras().getString("headUserId");
			Log.v("headUserId ========", headUserId);
			// 对任务中的被选中人员进行评分
			taskGrade(appUser.getUSERS_ID(), headUserId, taskId, score);
		}
	}

}
