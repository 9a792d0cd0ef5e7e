package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

/**
 * Request that adds a news item to the user's collection.
 */
public class AddNewsCollectAction extends Action {
	public AddNewsCollectAction(String  usersId,String manual_id) {
		
		try {
			objectJson.put("MYID",usersId);//用户ID
			// The second argument is sent as the news ID despite its parameter name.
			objectJson.put("NEWS_ID",manual_id); //新闻ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getAddress() {
		return "collect/addNewsCollect.json";	
	}
}
