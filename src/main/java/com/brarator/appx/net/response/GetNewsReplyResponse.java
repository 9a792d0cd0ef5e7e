/*
 * Parses a reply, mapping the rpdList array to Reply objects on success and storing msg on any
 * other result.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.Reply;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class GetNewsReplyResponse extends Response {
	
	public String result;
	
	public List<Reply> replyList;
	
	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// The TypeToken tells Gson the element type; a missing rpdList leaves replyList
				// null after the logged error.
				replyList = gson.fromJson(reposonJson.getJSONArray("rpdList").toString(),
						new TypeToken<List<Reply>>() {
						}.getType());
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
