/*
 * Base for reply models. NetManager stores the raw text through setResult and, when the reply
 * succeeds, passes the parsed JSON to setOnlyReposon, which keeps it and calls the subclass's
 * jsonToObject.
 */
package com.brarator.appx.net;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>Response</h1><p />
 * 响应服务器抽象类
 * 成为对象模型 业务系统根据对象进行处理
 *
 */

public abstract class Response {

	/**
	 * result
	 */
	protected String result;

	protected String tag = getClass().getSimpleName();
	
	public JSONObject reposonJson;
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public void setOnlyReposon(JSONObject reposonJson) {
		this.reposonJson = reposonJson;
		// A JSONException from jsonToObject is only logged; NetManager still calls getResult, so
		// subclass fields may be only partly filled.
		try {
			jsonToObject();
		} catch (JSONException j) {
			Log.e(tag, j.getMessage());
		}
	}
	
	public JSONObject getJSONObject() {
		return this.reposonJson;
	}
	
	protected abstract void jsonToObject() throws JSONException;
}
