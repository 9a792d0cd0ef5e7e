/*
 * Builds the request to apply for a task, carrying USERS_ID and TASK_ID to task/apply.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class TaskApplyAction extends Action{
	
	public TaskApplyAction (String usersId, String taskId){
		super();
		try{
			objectJson.put("USERS_ID", usersId);
			objectJson.put("TASK_ID", taskId);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "task/apply.json";
	}

}
