/*
 * Builds the received-message list request, with one USERS_ID field in objectJson, sent to the
 * user/listMessage.json path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetListMessageAction extends Action{
	
	/*
	根据userId 获取APP收到的消息列表 
	  */
	
	public GetListMessageAction (String userId){
		
		try {
			objectJson.put("USERS_ID", userId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public String getAddress() {
		return "user/listMessage.json";
	}
	

}
