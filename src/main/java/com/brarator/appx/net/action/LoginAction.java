/*
 * Builds the login request from account name, password and device info, stored as ENAME, PASSWORD
 * and UDID; getAddress returns user/login.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class LoginAction extends Action {
	/**
	 * 登录
	 * @param ename
	 * @param password
	 * @param device_info
	 */
	public LoginAction(String ename, String password,String device_info) {
		try {
			objectJson.put("ENAME", ename);
			objectJson.put("PASSWORD", password);
			objectJson.put("UDID", device_info);
			// DEVICETYPE is a fixed integer, the same for every login built here whatever the
			// arguments.
			objectJson.put("DEVICETYPE", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAddress() {

		return "user/login.json";
	}
}
