/*
 * Builds the reply-list request for one news item, with NEWS_ID as the only field and
 * reply/getNewsReply.json as the address.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetNewsReplyAction extends Action{
	
	/**
	 * 根据newsId获得新闻回复
	 * @param news_id
	  */
	public GetNewsReplyAction(String news_id){
		
		try {
			objectJson.put("NEWS_ID", news_id);	
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

	@Override
	public String getAddress() {
		return "reply/getNewsReply.json";
	}
	
}
