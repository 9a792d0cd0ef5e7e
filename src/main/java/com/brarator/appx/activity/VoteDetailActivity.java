/*
 * Loads one vote's detail from the server and shows it either as tappable options or as per-option
 * counts with progress bars, then submits the picked option. onCreate sends the detail request,
 * and getResult tells the detail and poll replies apart by request type and fills the views.
 * Tapping an option row stores its id in voteoptionsId, which addButtonClick needs before it sends
 * the poll. A successful poll requests the detail again and disables the button.
 */
package com.brarator.appx.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarator.appx.R;
import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.VoteInfo;
import com.brarator.appx.data.VoteOption;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Request;
import com.brarator.appx.net.action.GetVoteDetailAction;
import com.brarator.appx.net.action.VotePollAction;
import com.brarator.appx.net.response.GetVoteDetailResponse;
import com.brarator.appx.net.response.VotePollResponse;
import com.brarator.appx.utils.DateFormat;
import com.brarator.appx.utils.SharedPreUtil;
import com.brarator.appx.wedget.AutoProgressBar;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows one vote and lets the user poll it. GET_VOTE_DETAIL_ACTION loads the detail and
 * VOTE_POLL_ACTION submits the chosen option, and getResult tells the replies apart by that type.
 */
public class VoteDetailActivity extends BaseActivity {

	private Context mContext = null;
	@ViewInject(id = R.id.vote_title_view)
	private TextView		voteTitleView;
	@ViewInject(id = R.id.user_name_view)
	private TextView		userNameView;
	@ViewInject(id = R.id.create_time_view)
	private TextView		createTimeView;
	@ViewInject(id = R.id.content_view)
	private TextView		contentView;
	@ViewInject(id = R.id.user_count_view)
	private TextView		userCountView;
	@ViewInject(id = R.id.end_time_view)
	private TextView		endTimeView;
	@ViewInject(id = R.id.option_layout)
	private LinearLayout	optionLayout;
	@ViewInject(id = R.id.option_percent_layout)
	private LinearLayout    optionPercentLayout;

	@ViewInject(click = "leftBack", id = R.id.left_back)
	private TextView		leftBack;
	
	@ViewInject(click="addButtonClick" ,id=R.id.add_button)
	private Button addButton;
	
	private AppUser appUser;
	private VoteInfo voteInfo;

	private String voteId;
	/**
	 * Id of the option last tapped in the option list; it stays empty until a row is tapped, and
	 * addButtonClick refuses to poll while it is empty.
	 */
	private String voteoptionsId="";
	private List<VoteOption> optionList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_detial);
		mContext = this;

		// The stored user supplies the id sent with both the detail request and the poll request.
		appUser = SharedPreUtil.getInstance().getUser();
		voteId = getIntent().getStringExtra("voteId");
		// Every view is filled only when the reply to this request reaches getResult.
		getVoteDetail(appUser.getUSERS_ID(), voteId);

	}

	private void getVoteDetail( String userId, String voteId) {
		GetVoteDetailAction action = new GetVoteDetailAction(userId,voteId);
		GetVoteDetailResponse response = new GetVoteDetailResponse();
		Request request = new Request(action, response, Const.GET_VOTE_DETAIL_ACTION);
		netManager.excute(request, this, this);
	}
	private void votePollAction( String userId, String voteoptionsId) {
		VotePollAction action = new VotePollAction(userId,voteoptionsId);
		VotePollResponse response = new VotePollResponse();
		Request request = new Request(action, response, Const.VOTE_POLL_ACTION);
		netManager.excute(request, this, this);
	}


	@Override
	public void getResult(Request r) {
		super.getResult(r);
		int type = r.getType();

		switch (type) {
		case Const.GET_VOTE_DETAIL_ACTION: {

			GetVoteDetailResponse response = (GetVoteDetailResponse) r.getResponse();
			// A reply whose result is not BACK_SUCCESS leaves the screen as it was.
			if (Const.BACK_SUCCESS.equals(response.result)) {
				voteInfo = response.voteInfo;
				voteTitleView.setText(voteInfo.getNAME());
				userNameView.setText(voteInfo.getUSERS_NAME());
				String createTime = DateFormat.fromatyyyyMMddHHmm(voteInfo.getCREATETIME());
				createTimeView.setText(createTime + "  创建");
				contentView.setText(voteInfo.getCONTENT());
				userCountView.setText(""+voteInfo.getTotleCount());
				endTimeView.setText(DateFormat.fromatyyyyMMddHHmm(voteInfo.getENDTIME()));
				final List<VoteOption> optionList = voteInfo.getVopdList();
				// Only ISOVER 1 together with ISROLL 1 gives tappable options and a live button.
				// ISOVER 1 with any other ISROLL shows results with the voted label, and any other
				// ISOVER shows results, replaces the end time text and greys the button.
				if (voteInfo.getISOVER() == 1) {
					if (voteInfo.getISROLL() == 1) {
						drawVoteView(optionList);
					} else {
						drawPercentView(optionList);
						addButton.setBackgroundResource(R.drawable.button_gary_bg);
						addButton.setText("已投票");
						addButton.setClickable(false);
					}
				} else {
					
					drawPercentView(optionList);
					endTimeView.setText("已结束");
					addButton.setBackgroundResource(R.drawable.button_gary_bg);
					if (voteInfo.getISROLL() == 1) {
						addButton.setText("已结束");
					} else {
						addButton.setText("已投票");
					}
					addButton.setClickable(false);
				}


			}
		}

		break;
		case Const.VOTE_POLL_ACTION: {
			VotePollResponse votePollResponse=(VotePollResponse) r.getResponse();
			if (Const.BACK_SUCCESS.equals(votePollResponse.result)) {
				// The vote is fetched again so the screen redraws from the server's counts; the
				// button is disabled right away, without waiting for that reply.
				getVoteDetail(appUser.getUSERS_ID(), voteId);
				addButton.setBackgroundResource(R.drawable.button_gary_bg);
				addButton.setText("已投票");
				addButton.setClickable(false);
			}
			
		}

		break;

		default:
			break;
		}

	}

	private void drawVoteView(final List<VoteOption> optionList) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Adds one row from item layout 1 per option to optionLayout and hides the percent layout
		// in its place.
		for (int i = 0; i < optionList.size(); i++) {
			View view = inflater.inflate(R.layout.activity_vote_detial_item1, null);
			TextView optionView = (TextView) view.findViewById(R.id.option_view);
			final ImageView checkView = (ImageView) view.findViewById(R.id.check_view);
			optionView.setText(optionList.get(i).getOPTIONS());
			
			final VoteOption voteOption = optionList.get(i);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears every row's check mark before marking the tapped one, so only one
					// option shows as picked. The cast chain expects each row's root to be a
					// LinearLayout whose first child is a RelativeLayout holding the check image
					// as its second child, so a differently shaped item layout breaks these casts.
					for(int n=0;n<optionLayout.getChildCount();n++){
						((ImageView)((RelativeLayout)((LinearLayout) optionLayout.getChildAt(n)).getChildAt(0)).getChildAt(1)).setBackgroundResource(R.drawable.vote_un_check);
					}
				
					checkView.setBackgroundResource(R.drawable.vote_checked);
					// The captured option supplies the id that addButtonClick later sends.
					voteoptionsId=voteOption.getVOTEOPTIONS_ID();
				}
			});
			optionPercentLayout.setVisibility(View.GONE);
			optionLayout.setVisibility(View.VISIBLE);
			optionLayout.addView(view);

		}

	}

	private void drawPercentView(final List<VoteOption> optionList) {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < optionList.size(); i++) {
			View view = inflater.inflate(R.layout.activity_vote_detial_item2, null);
			TextView optionView = (TextView) view.findViewById(R.id.option_view);
			AutoProgressBar progressBar = (AutoProgressBar) view.findViewById(R.id.progress_bar);
			TextView percentView = (TextView) view.findViewById(R.id.percent_view);
			VoteOption voteOption = optionList.get(i);

			optionView.setText(voteOption.getOPTIONS());
			// The part of PERCENT before % must parse as an integer: "40%" splits to "40" and sets
			// progress 40, while a value such as a decimal makes parseInt throw.
			String[] str=voteOption.getPERCENT().split("%");
			progressBar.setProgress(Integer.parseInt(str[0]));
			// Shows the count with the percent in brackets, e.g. COUNT 12 and PERCENT "40%" give
			// "12(40%)".
			percentView.setText(voteOption.getCOUNT() + "(" + voteOption.getPERCENT() + ")");
			optionPercentLayout.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
			optionPercentLayout.addView(view);

		}
	}

	@Override
	public void notifyError(int type, int errorCode, String errorMsg) {
		super.notifyError(type, errorCode, errorMsg);

	}

	public void leftBack(View v) {
		onBackPressed();
	}
	
	public void addButtonClick(View v){
		// With no option tapped, only a prompt appears and no request goes out.
		if("".equals(voteoptionsId)){
			app.showMsg("请选择一个投票选项！");
			return;
		}
		
		votePollAction(appUser.getUSERS_ID(), voteoptionsId);
	}

}
