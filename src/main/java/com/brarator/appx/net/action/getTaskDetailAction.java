/*
 * Builds the task-detail request: USERS_ID and TASK_ID go into objectJson, and getAddress returns
 * task/taskDetail.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class getTaskDetailAction extends Action{
	public getTaskDetailAction (String usersId, String taskId){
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
		return "task/taskDetail.json";
	}

}
