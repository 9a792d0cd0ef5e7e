/*
 * Builds the request for what the user has joined, with USERS_ID as the sole body field and
 * user/myJoin.json as the path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetMyJoinAction extends Action{
	
	public GetMyJoinAction(String usersId){
		
		try {
			objectJson.put("USERS_ID", usersId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public String getAddress() {
		/**
		 * user/myJoin.json
		 * **/
		return "user/myJoin.json";
	}
}
