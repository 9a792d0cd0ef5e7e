/*
 * Builds the user-info request: one USERS_ID field, sent to the user/info.json path from
 * getAddress.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetUserInfoAction extends Action {

	public GetUserInfoAction(String usersId) {
		try {
			objectJson.put("USERS_ID", usersId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getAddress() {

		return "user/info.json";
	}
}
