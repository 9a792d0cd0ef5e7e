/*
 * Builds the request that closes a task, putting USERS_ID and TASK_ID into objectJson; getAddress
 * supplies task/close.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class CloseTaskAction extends Action {
	
	public CloseTaskAction (String userId,String taskId){
		super();
		try{
			objectJson.put("USERS_ID", userId);
			objectJson.put("TASK_ID", taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getAddress() {
		return "task/close.json";
	}
}
