/*
 * Builds the request that withdraws a task application. The body matches the apply request
 * exactly, and only the task/disapply.json address differs.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class TaskDisapplyAction extends Action {
	
	public TaskDisapplyAction (String usersId,String taskId){
		super();
		try{
			objectJson.put("USERS_ID", usersId);
			objectJson.put("TASK_ID", taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getAddress() {
		return "task/disapply.json";
	}

}
