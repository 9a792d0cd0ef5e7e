/*
 * Builds a request keyed only by USERS_ID and addressed to user/getConstant.json; the constructor
 * fills the body and getAddress supplies the path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetConstantAction extends Action{
	
	/**
	 * 根据用户获取常用联系人
	 */
	
	public GetConstantAction(String usersId){
		
		try {
			objectJson.put("USERS_ID", usersId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "user/getConstant.json";
	}
}
