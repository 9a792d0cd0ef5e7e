/*
 * Builds the request for a user's full event list: the constructor stores USERS_ID and getAddress
 * returns user/allEvents.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetAllEventsAction extends Action{
	public GetAllEventsAction(String users_id){
		
		try {
			objectJson.put("USERS_ID", users_id);	
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

	@Override
	public String getAddress() {
		return "user/allEvents.json";
	}
	
}
