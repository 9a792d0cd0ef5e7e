/*
 * Mirrors the add-manual request with the same MYID and MANUAL_ID fields; only getAddress differs,
 * pointing at the delete-manual-collect path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class DelManualCollectAction extends Action {
	public DelManualCollectAction(String  usersId,String manual_id) {
		
		try {
			objectJson.put("MYID",usersId);//用户ID
			objectJson.put("MANUAL_ID",manual_id); //手册ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getAddress() {
		return "collect/delManualCollect.json";	
	}
}
