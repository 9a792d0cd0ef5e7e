/*
 * Builds the vote-detail request, putting USERS_ID and VOTE_ID into objectJson, with getAddress
 * supplying vote/voteDetail.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetVoteDetailAction extends Action{
	/**
	 * 获取投票详情
	 */
	public GetVoteDetailAction(String usersId,String voteId) {
		try {
			objectJson.put("USERS_ID",usersId);
			objectJson.put("VOTE_ID",voteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "vote/voteDetail.json";
	}
}
