/*
 * Builds the user-list request from a single USERS_ID, addressed to user/list.json through
 * getAddress.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetUserListAction extends Action {

	public GetUserListAction(String user_id) {
		try {
			objectJson.put("USERS_ID", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getAddress() {

		return "user/list.json";
	}
}
