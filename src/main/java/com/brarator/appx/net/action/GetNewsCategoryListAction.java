/*
 * Adds no body fields and only overrides getAddress with news/categoryList.json.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

public class GetNewsCategoryListAction extends Action{

	@Override
	public String getAddress() {
		return "news/categoryList.json";
	}

}
