/*
 * Builds a message-deletion request whose body holds only USERS_ID, so no individual message is
 * named by this object.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class DeleteMessageAction extends Action {
	public DeleteMessageAction(String  usersId) {
		
		try {
			objectJson.put("USERS_ID",usersId);//用户ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getAddress() {
		return "user/deleteMessage.json";	
	}
}
