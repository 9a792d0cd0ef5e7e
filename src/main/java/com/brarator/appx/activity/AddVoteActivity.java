/*
 * Form screen that creates a vote. clickAddVote requires a name, content and end time, then
 * gathers up to four option fields. It posts everything with the current user's id to
 * vote/add.json only when at least two options are filled. Replies are handled as in task
 * creation: success closes the screen, and any other result shows the server's msg.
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
 * 发起投票：投票名称、内容、截止时间（yyyy-MM-dd HH:mm）和至少两个选项
 */
public class AddVoteActivity extends BaseActivity {

	@ViewInject(click = "backClick", id = R.id.left_back)
	private TextView leftBack;
	@ViewInject(id = R.id.title_view)
	private TextView titleView;
	@ViewInject(id = R.id.vote_name_view)
	private EditText nameView;
	@ViewInject(id = R.id.vote_content_view)
	private EditText contentView;
	@ViewInject(id = R.id.vote_end_time_view)
	private EditText endTimeView;
	@ViewInject(id = R.id.vote_option1_view)
	private EditText option1View;
	@ViewInject(id = R.id.vote_option2_view)
	private EditText option2View;
	@ViewInject(id = R.id.vote_option3_view)
	private EditText option3View;
	@ViewInject(id = R.id.vote_option4_view)
	private EditText option4View;
	@ViewInject(click = "clickAddVote", id = R.id.add_button)
	private TextView addButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_vote);
		titleView.setText("发起投票");
	}

	public void clickAddVote(View view) {
		// Parallel arrays: the same index means the same request key, prompt label and input
		// field.
		String[] keys = { "NAME", "CONTENT", "ENDTIME" };
		String[] names = { "投票名称", "投票内容", "截止时间" };
		EditText[] views = { nameView, contentView, endTimeView };
		AjaxParams params = new AjaxParams();
		params.put("USERS_ID", SharedPreUtil.getInstance().getUser().getUSERS_ID());
		for (int i = 0; i < keys.length; i++) {
			String value = views[i].getText().toString().trim();
			if ("".equals(value)) {
				app.showMsg("请输入" + names[i] + "！");
				return;
			}
			params.put(keys[i], value);
		}
		// 已填写的选项依次编号为 OPTION1..OPTIONn
		int count = 0;
		for (EditText optionView : new EditText[] { option1View, option2View, option3View, option4View }) {
			String option = optionView.getText().toString().trim();
			// Empty options are skipped without leaving gaps in the numbering; e.g. with only
			// option1 and option3 filled, they are sent as OPTION1 and OPTION2.
			if (!"".equals(option)) {
				count++;
				params.put("OPTION" + count, option);
			}
		}
		// This runs after the loop, so params already holds the required fields and the options;
		// returning here discards them and sends nothing.
		if (count < 2) {
			app.showMsg("请至少输入两个投票选项！");
			return;
		}
		showProgress("投票发布中请稍等");
		new FinalHttp().post(Action.BASE_URL + "vote/add.json", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				dismissProgress();
				try {
					JSONObject reposonJson = new JSONObject(s);
					if (Const.BACK_SUCCESS.equals(reposonJson.getString("result"))) {
						app.showMsg("发布成功");
						finish();
					} else {
						app.showMsg(reposonJson.getString("msg"));
					}
				} catch (Exception e) {
					// An unparsable reply is only logged; the progress dialog was already
					// dismissed above.
					Log.e("error", e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The error is logged but not shown to the user.
				dismissProgress();
				Log.v("", "发布失败 " + errorNo + "  " + strMsg);
			}
		});
	}
}
