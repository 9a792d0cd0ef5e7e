/*
 * Builds the offline-message request. Its user key is USER_ID, not USERS_ID, and its address
 * begins with app/, so both must be kept as written.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class SendOfflineAction extends Action{
	public SendOfflineAction(String  userId){
		
		try {
			objectJson.put("USER_ID", userId);	
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

	@Override
	public String getAddress() {
		
		return "app/user/sendOffLineMessage.json";
		
	}
	
	
}
