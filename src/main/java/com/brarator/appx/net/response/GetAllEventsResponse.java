/*
 * Parses a reply whose pdList array, when result equals the success value, becomes a list of
 * IssueAndJoin items through Gson; any other result stores msg instead.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.IssueAndJoin;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class GetAllEventsResponse extends Response {
	
	public String result;
	
	public String msg;
	
	public List<IssueAndJoin> infoList;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// The anonymous TypeToken keeps the element type so Gson builds IssueAndJoin
				// objects; if pdList is missing, infoList stays null and the error is only logged.
				infoList = gson.fromJson(reposonJson.getJSONArray("pdList").toString(),
						new TypeToken<List<IssueAndJoin>>() {
						}.getType());
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
