/*
 * Parses a reply into one VoteInfo taken from the vpd object on success, or into msg on any other
 * result.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.VoteInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;

import org.json.JSONException;

public class GetVoteDetailResponse extends Response {
	
	public String result;
	
	public String msg;
	
	public VoteInfo voteInfo;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// If vpd is missing or not an object, the exception is logged below and voteInfo
				// is left unassigned.
				voteInfo = gson.fromJson(reposonJson.getJSONObject("vpd").toString(),
						VoteInfo.class);
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
