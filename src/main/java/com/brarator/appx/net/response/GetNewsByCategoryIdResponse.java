/*
 * Parses a reply into two lists on success, banner items from bannerList and news items from
 * pdList, or into msg when result is anything else.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.BannerInfo;
import com.brarator.appx.data.NewsInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetNewsByCategoryIdResponse extends Response {
	
	public String result;
	
	/**
	 * Both lists start empty, so after a failed or unsuccessful parse callers get an empty list
	 * rather than null.
	 */
	public List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
	
	public List<NewsInfo> newsList = new ArrayList<NewsInfo>();

	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				bannerList = gson.fromJson(reposonJson.getJSONArray("bannerList").toString(),
						new TypeToken<List<BannerInfo>>() {
						}.getType());
				// Parsed after bannerList: if pdList is missing, bannerList has already been
				// replaced while newsList keeps its empty start value.
				newsList = gson.fromJson(reposonJson.getJSONArray("pdList").toString(),
						new TypeToken<List<NewsInfo>>() {
						}.getType());
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
