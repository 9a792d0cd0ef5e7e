/*
 * Builds the logout request, whose only body field is USERS_ID, addressed to user/logout.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class LogoutAction extends Action{
	
	public LogoutAction(String userId){
		try {
			objectJson.put("USERS_ID", userId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "user/logout.json";
	}

}
