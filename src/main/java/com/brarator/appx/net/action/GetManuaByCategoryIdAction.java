/*
 * Builds the manuals-by-category request, placing USERS_ID and MANUALCATEGORY_ID in objectJson;
 * getAddress points to manual/getManualByCategoryId.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

import org.json.JSONException;

public class GetManuaByCategoryIdAction extends Action{
	/*
	 * 根据手册分类ID获取手册信息
	 */
	public GetManuaByCategoryIdAction(String usersId,String manualCategoryId){
		try {
			objectJson.put("USERS_ID", usersId);
			// The key is written as one word, MANUALCATEGORY_ID; a differently spelled key would
			// become a different JSON field.
			objectJson.put("MANUALCATEGORY_ID", manualCategoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getAddress() {
		return "manual/getManualByCategoryId.json";
	}

}
