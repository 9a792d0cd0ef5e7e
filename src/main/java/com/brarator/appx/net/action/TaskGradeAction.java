/*
 * Builds the grading request for finished task work, combining the taskUserId record, the
 * completing user, the task and an int score.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class TaskGradeAction extends Action {
	
	public TaskGradeAction(String taskUserId,String usersId,String taskId, int score) {
		try {
			objectJson.put("TASKUSERS_ID",taskUserId);//接包人记录ID
			objectJson.put("USERS_ID", usersId);//完成人
			objectJson.put("TASK_ID", taskId);//任务ID
			// SCORE goes in as a JSON number; no range check is made here, so any int passes
			// through.
			objectJson.put("SCORE", score);//打分
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public String getAddress() {
		return "task/grade.json";
	}
}
