/*
 * Adds no body fields of its own and only supplies the index/getNewsCategory.json address.
 */
package com.brarator.appx.net.action;

import com.brarator.appx.net.Action;

public class GetNewsCategoryAction extends Action {
	
	/**	
	 * 全局内容分类api
	 */
	@Override
	public String getAddress() {
		return "index/getNewsCategory.json";
	}
}
