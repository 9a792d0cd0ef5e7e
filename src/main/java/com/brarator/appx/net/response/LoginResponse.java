/*
 * Parses a reply whose success form maps the user object onto an AppUser; any other result stores
 * the server's msg.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.AppUser;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;

import org.json.JSONException;

public class LoginResponse extends Response {
	
	public String result;
	
	public AppUser appUser;
	
	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// Here the AppUser sits under the key user, whereas the upd-based replies read it
				// from upd.
				appUser = gson.fromJson(reposonJson.getJSONObject("user").toString(),
						AppUser.class);
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
