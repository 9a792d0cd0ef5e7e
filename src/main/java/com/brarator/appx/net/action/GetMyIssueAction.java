/*
 * Builds the request for the user's issued items, sending just USERS_ID to user/myIssue.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetMyIssueAction extends Action{
	
	public GetMyIssueAction(String usersId){
		
		try {
			objectJson.put("USERS_ID", usersId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "user/myIssue.json";
	}
}
