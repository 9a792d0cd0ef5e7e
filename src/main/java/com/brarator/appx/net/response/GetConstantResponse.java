/*
 * Reads two integer counters from the reply when result is the success value, or the msg text
 * otherwise.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;

import org.json.JSONException;

public class GetConstantResponse extends Response {
	
	public String result;
	
	public String msg;
	
	public int collectCount;
	
	public int unReadMessageCount;	//未读消息数量
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				// The counts are read in order, so if UnreadMessageCount is absent, collectCount
				// is already set while unReadMessageCount keeps its default of 0.
				collectCount = reposonJson.getInt("collectCount");
				unReadMessageCount = reposonJson.getInt("UnreadMessageCount");
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
