/*
 * Builds the hiring request for a task: USERS_IDS carries the chosen users as one string and
 * TASK_ID the task, sent to task/employ.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class TaskEmployAction extends Action{
	
	public TaskEmployAction(String userIds,String taskId){
		super();
		try{
			objectJson.put("USERS_IDS", userIds); //users_id "1",	"2",	"3"
			objectJson.put("TASK_ID", taskId); // 任务id
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "task/employ.json";
	}

}
