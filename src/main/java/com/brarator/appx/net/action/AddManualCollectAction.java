/*
 * Builds the request that adds a manual to a user's collection. The constructor puts MYID and
 * MANUAL_ID into the inherited objectJson, and getAddress gives the endpoint path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class AddManualCollectAction extends Action {
	public AddManualCollectAction(String  usersId,String manual_id) {
		
		try {
			objectJson.put("MYID",usersId);//用户ID
			objectJson.put("MANUAL_ID",manual_id); //手册ID
		} catch (JSONException e) {
			// If a put throws, the trace is printed and construction still finishes, possibly with
			// only some fields set.
			e.printStackTrace();
		}
	}


	@Override
	public String getAddress() {
		return "collect/addManualCollect.json";	
	}
}
