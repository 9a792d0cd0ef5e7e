/*
 * Builds the voting request, sending USERS_ID with the chosen VOTEOPTIONS_ID to vote/poll.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class VotePollAction extends Action{
	/**
	 * 开始投票
	 */
	public VotePollAction(String usersId,String voteoptionsId) {
		try {
			objectJson.put("USERS_ID",usersId);
			// One option ID is sent per request, as a single string.
			objectJson.put("VOTEOPTIONS_ID",voteoptionsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "vote/poll.json";
	}
}
