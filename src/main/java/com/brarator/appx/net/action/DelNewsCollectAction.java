/*
 * Mirrors the add-news request with identical MYID and NEWS_ID fields; getAddress alone switches
 * it to the delete-news-collect path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class DelNewsCollectAction extends Action {
	public DelNewsCollectAction(String  usersId,String newsId) {
		
		try {
			objectJson.put("MYID",usersId);//用户ID
			objectJson.put("NEWS_ID",newsId); //新闻ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getAddress() {
		return "collect/delNewsCollect.json";	
	}
}
