/*
 * Parses a reply whose ncpdList array, on a success result, is mapped to CategoryInfo items; any
 * other result stores msg.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.CategoryInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetNewsCategoryListResponse extends Response {
	
	public String result;
	
	/**
	 * Starts as an empty list and is replaced only when Gson maps ncpdList without error;
	 * otherwise the empty list stays in place.
	 */
	public List<CategoryInfo> newsCategoryList = new ArrayList<CategoryInfo>();

	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				newsCategoryList = gson.fromJson(reposonJson.getJSONArray("ncpdList").toString(),
						new TypeToken<List<CategoryInfo>>() {
						}.getType());
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
