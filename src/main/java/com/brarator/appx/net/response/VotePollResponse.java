/*
 * Parses a reply into one VoteRollInfo taken from the vrpd object on success, or into msg
 * otherwise.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.VoteRollInfo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;

import org.json.JSONException;

public class VotePollResponse extends Response {
	
	public String result;
	
	public String msg;
	
	public VoteRollInfo voteRollInfo;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// vrpd must be a JSON object; if it is absent, the logged exception leaves
				// voteRollInfo null while result is already set.
				voteRollInfo = gson.fromJson(reposonJson.getJSONObject("vrpd").toString(),
						VoteRollInfo.class);
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
