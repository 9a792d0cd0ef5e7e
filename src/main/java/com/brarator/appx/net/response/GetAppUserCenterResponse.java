/*
 * Parses a reply into Score entries taken from the upper-case SCORELIST array when result is the
 * success value, or into msg when it is anything else.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.Score;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class GetAppUserCenterResponse extends Response {
	
	public String result;
	
	public List<Score> scoreList;
	
	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// org.json keys are case-sensitive, so a lower-case scorelist would not match and
				// scoreList would stay null after a logged error.
				scoreList = gson.fromJson(reposonJson.getJSONArray("SCORELIST").toString(),
						new TypeToken<List<Score>>() {
						}.getType());
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
