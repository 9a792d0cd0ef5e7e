/*
 * Parses a reply whose mpdList array, on a success result, becomes a list of Message objects; any
 * other result leaves messageList null and fills msg.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.Message;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class GetListMessageResponse extends Response {
	
	public String result;
	
	public String msg;
	
	public List<Message> messageList;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				messageList = gson.fromJson(reposonJson.getJSONArray("mpdList").toString(),
						new TypeToken<List<Message>>() {
						}.getType());
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			// Failures stop parsing here with a log entry under the tag error, so messageList can
			// be null even when result equals the success value.
			Log.e("error", e.getMessage());
		}
	}

}
