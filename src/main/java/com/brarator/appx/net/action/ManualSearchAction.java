/*
 * Builds a manual search request that pairs USERS_ID with the NAME string; getAddress returns
 * manual/manualSearch.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class ManualSearchAction extends Action{
	public ManualSearchAction(String usersId, String name) {

		try {
			objectJson.put("USERS_ID", usersId);// 用户ID
			objectJson.put("NAME", name); // 手册名称
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {
		return "manual/manualSearch.json";
	}
}
