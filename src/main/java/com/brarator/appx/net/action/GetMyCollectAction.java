/*
 * Builds the request for a user's collected items. The user goes under MYID, as in the collect
 * actions, rather than USERS_ID.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetMyCollectAction extends Action{
	

	public GetMyCollectAction(String usersId){
		
		try {
			objectJson.put("MYID", usersId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getAddress() {
		return "user/getMyCollect.json";
	}
}
