/*
 * Reads result from the reply and, only when it is not the success value, the msg text; no payload
 * is mapped.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;

import org.json.JSONException;

public class DeleteMessageResponse extends Response {
	
	public String result;
	
	public String msg;
	
	/**
	 * jsonToObject never assigns obj or position.
	 */
	public Object obj;
	public int position;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(!Const.BACK_SUCCESS.equals(result)){
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
