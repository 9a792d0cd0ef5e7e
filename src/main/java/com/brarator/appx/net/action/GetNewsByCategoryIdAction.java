/*
 * Builds the news-by-category request: NEWSCATEGORY_ID holds the category string, and P holds the
 * int p, which lands in the JSON as a number rather than text.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetNewsByCategoryIdAction extends Action{
	
	/**
	 * 根据分类获取新闻
	 * @param newscategory_id
	 * @param p
	  */
	public GetNewsByCategoryIdAction(String newscategory_id,int p){
		
		try {
			objectJson.put("NEWSCATEGORY_ID", newscategory_id);	
			objectJson.put("P", p);	
		} catch (JSONException e) {
			
			// On failure only the trace is printed, so P may be missing from the body.
			e.printStackTrace();
		}
		
	}

	@Override
	public String getAddress() {
		return "index/getNewsByCategoryId.json";
	}
	
}
