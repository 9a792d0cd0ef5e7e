package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

/**
 * Request for one user's details.
 */
public class GetUserInfoAction extends Action {

	public GetUserInfoAction(String ename) {
		try {
			// The argument is sent as "USERS_ID" whatever its parameter name says.
			objectJson.put("USERS_ID", ename);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getAddress() {

		return "user/info.json";
	}
}
