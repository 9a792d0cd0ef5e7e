/*
 * Reads result and, when it is not the success value, msg; no payload is mapped.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;

import org.json.JSONException;

public class TaskBackResponse extends Response {
	
	public String result;
	
	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(!Const.BACK_SUCCESS.equals(result)){
				// A failure reply without msg is logged below, leaving msg null.
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
