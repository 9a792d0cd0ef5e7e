/*
 * Builds a password-change request carrying USERS_ID and the new password, with getAddress
 * returning the user/chPasswd.json path.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class ChPasswdAction extends Action {
	
        public ChPasswdAction(String  usersId,String password) {
		try {
			objectJson.put("USERS_ID",usersId);//user_id
			objectJson.put("PASSWORD",password);
                        // CHECKPASSWORD receives the same argument as PASSWORD, so the two values
                        // always match.
                        objectJson.put("CHECKPASSWORD",password);
		} catch (JSONException e) {
			// A failed put is only printed, so the object still exists and may lack later fields.
			e.printStackTrace();
		}

	}
	@Override
	public String getAddress() {
		return "user/chPasswd.json";	
	}
}
