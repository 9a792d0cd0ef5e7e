/*
 * Parses a reply whose success form carries a single object under tpd, mapped onto one TaskInfo;
 * otherwise msg is kept.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.TaskInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;

import org.json.JSONException;

public class GetTaskDetailResponse extends Response {
	
	public String result;
	
	public String msg;
	
	public TaskInfo taskInfo;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// getJSONObject requires tpd to be an object; an array or an absent key ends
				// parsing with taskInfo still null.
				taskInfo = gson.fromJson(reposonJson.getJSONObject("tpd").toString(),
						TaskInfo.class);
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
