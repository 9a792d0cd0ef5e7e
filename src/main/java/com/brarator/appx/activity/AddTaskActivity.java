/*
 * Form screen that creates a recruitment task. clickAddTask reads five text fields and stops at
 * the first empty one with a prompt. Otherwise it posts them, with the current user's id, to the
 * task/add.json endpoint behind a progress dialog. A success result closes the screen; any other
 * result shows the server's msg.
 */
package com.brarator.appx.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.net.Action;
import com.brarator.appx.net.Const;
import com.brarator.appx.utils.SharedPreUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 发布招募：任务名称、内容、开始时间、结束时间、招募截止时间（时间格式 yyyy-MM-dd HH:mm）
 */
public class AddTaskActivity extends BaseActivity {

	@ViewInject(click = "backClick", id = R.id.left_back)
	private TextView leftBack;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(id = R.id.task_name_view)
	private EditText nameView;
	@ViewInject(id = R.id.task_content_view)
	private EditText contentView;
	@ViewInject(id = R.id.task_start_time_view)
	private EditText startTimeView;
	@ViewInject(id = R.id.task_end_time_view)
	private EditText endTimeView;
	@ViewInject(id = R.id.task_hend_time_view)
	private EditText hendTimeView;
	@ViewInject(click = "clickAddTask", id = R.id.add_button)
	private TextView addButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_task);
		titleView.setText("发布招募");
	}

	public void clickAddTask(View view) {
		// keys, names and views are parallel arrays: index i pairs a request key with its prompt
		// label and its input field, so all three must keep the same length and order.
		String[] keys = { "NAME", "CONTENT", "STARTTIME", "ENDTIME", "HENDTIME" };
		String[] names = { "任务名称", "任务内容", "开始时间", "结束时间", "招募截止时间" };
		EditText[] views = { nameView, contentView, startTimeView, endTimeView, hendTimeView };
		AjaxParams params = new AjaxParams();
		// Requires a stored login user: getUser() must not return null here.
		params.put("USERS_ID", SharedPreUtil.getInstance().getUser().getUSERS_ID());
		for (int i = 0; i < keys.length; i++) {
			String value = views[i].getText().toString().trim();
			// Values are trimmed first, so a field holding only spaces counts as empty; e.g. a
			// filled NAME with an empty CONTENT shows the CONTENT prompt and sends nothing.
			if ("".equals(value)) {
				app.showMsg("请输入" + names[i] + "！");
				return;
			}
			params.put(keys[i], value);
		}
		// The dialog is shown only after validation passes, so an early return above never leaves
		// one open.
		showProgress("任务发布中请稍等");
		new FinalHttp().post(Action.BASE_URL + "task/add.json", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				dismissProgress();
				try {
					JSONObject reposonJson = new JSONObject(s);
					// The reply is JSON: a result equal to Const.BACK_SUCCESS means success, and
					// any other value shows the msg text from the same object.
					if (Const.BACK_SUCCESS.equals(reposonJson.getString("result"))) {
						app.showMsg("发布成功");
						finish();
					} else {
						app.showMsg(reposonJson.getString("msg"));
					}
				} catch (Exception e) {
					// A reply that is not JSON, or lacks result or msg, ends here and is only
					// logged, with no message to the user.
					Log.e("error", e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the dialog is dismissed as well, but the error is only logged.
				dismissProgress();
				Log.v("", "发布失败 " + errorNo + "  " + strMsg);
			}
		});
	}
}
