/*
 * Builds the user-centre request from a single USERS_ID field, sent to the user/center.json
 * address returned by getAddress.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetAppUserCenterAction extends Action{
	
	/**
	 * 根据用户获取用户中心
	 */
	
	public GetAppUserCenterAction(String usersId){
		
		try {
			objectJson.put("USERS_ID", usersId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "user/center.json";
	}
}
