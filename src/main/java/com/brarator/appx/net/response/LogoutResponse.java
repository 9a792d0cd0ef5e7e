/*
 * Reads result and, when it is not the success value, msg; appUser is never filled by
 * jsonToObject.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.AppUser;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;

import org.json.JSONException;

public class LogoutResponse extends Response {
	
	public String result;
	
	public AppUser appUser;
	
	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			// Nothing is read on success; only the other branch looks at msg.
			if(Const.BACK_SUCCESS.equals(result)){
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
