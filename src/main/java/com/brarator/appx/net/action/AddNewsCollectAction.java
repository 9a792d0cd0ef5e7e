/*
 * Same shape as the manual version but for news: the constructor stores MYID and NEWS_ID in
 * objectJson, and getAddress returns the add-news-collect path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class AddNewsCollectAction extends Action {
	public AddNewsCollectAction(String  usersId,String newsId) {
		
		try {
			objectJson.put("MYID",usersId);//用户ID
			objectJson.put("NEWS_ID",newsId); //新闻ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getAddress() {
		return "collect/addNewsCollect.json";	
	}
}
