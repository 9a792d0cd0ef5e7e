/*
 * Builds a flat, letter-tagged user list from a reply whose pdMap object holds user arrays under
 * single-letter keys. Letters A to Z are visited in order, and every user in a letter's array
 * becomes an AppUserByVo carrying that letter.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.AppUser;
import com.brarator.appx.data.AppUserByVo;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserListResponse extends Response {

	public String result;

	public List<AppUser> allUserList = new ArrayList<AppUser>();

	public List<AppUserByVo> appUserByVosVos;
	
	private List<AppUser> userList;

	@Override
	protected void jsonToObject() throws JSONException {
		// Read outside the try, so a missing result key throws JSONException out of jsonToObject;
		// on a non-success result appUserByVosVos stays null.
		result = reposonJson.getString("result");
		try {
			Gson gson = new Gson();
			if (Const.BACK_SUCCESS.equals(result)) {
				appUserByVosVos = new ArrayList<AppUserByVo>();
				
				JSONObject jsonObject = reposonJson.getJSONObject("pdMap");

				// users are grouped under their initial letter
				for(char letter = 'A'; letter <= 'Z'; letter++){
					
					try {
						
						String vo = String.valueOf(letter);
						// Keys outside A to Z are never read. Example: pdMap {B:[u1,u2], D:[u3]}
						// gives (B,u1), (B,u2), (D,u3).
						if(jsonObject.has(vo)) {
        					userList = gson.fromJson(jsonObject.getJSONArray(vo).toString(),
        							new TypeToken<List<AppUser>>() {}.getType());
        					for (int i = 0; i < userList.size(); i++) {
        						appUserByVosVos.add(new AppUserByVo(vo, userList.get(i)));
        					}
        				}
    				} catch (JSONException e) {
    					// Only JSONException is caught per letter, so it skips just that letter; a
    					// Gson error reaches the outer catch and ends the loop.
    					e.printStackTrace();
    				}
				}
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
