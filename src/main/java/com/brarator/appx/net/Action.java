/*
 * Abstract base for one server call: a subclass supplies the path appended to BASE and fills
 * objectJson with parameters. NetManager's task then calls formGet when getType is "GET" and
 * postToService otherwise.
 */
package com.brarator.appx.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <h1>Action</h1><p />
 * action抽象类 是向服务器提交数据的抽象类
 *
 */
public abstract class Action {
	/**
	 * Passed through Const.server, so setting the appx.server property swaps the scheme, host and
	 * port but keeps this path.
	 */
	public static final String BASE = Const.server("http://203.0.113.9:8080/service/app/");
	
	public static final String BASE_URL = BASE;
	
	/**
	 * 获取action请求地址
	 * @return the address
	 */
	public abstract String getAddress();
	
	/**
	 * 参数列表
	 */
	public List<HttpEngine.KeyValue> keyValue = new ArrayList<HttpEngine.KeyValue>();
	
	/**
	 * formGet turns the top-level keys of this object into query pairs, while postToService sends
	 * its JSON text as the body.
	 */
	public JSONObject objectJson = new JSONObject();
	
	protected final String tag = getClass().getSimpleName();
	
	/**
	 * cookie
	 */
	public String cookie = null;
	
	
	/**
	 * Only the exact string "GET" selects formGet in NetManager; any other value, "get" included,
	 * takes the JSON POST path.
	 */
	public String type = "GET";
	
	
	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	/**
	 * 以http-get方式提交获取服务器数据
	 * @return result
	 */
	public String formGet() {
		return HttpEngine.formGet(BASE + getAddress(), objectJson, null);
	}
	
	/**
	 * jsonpost 提交
	 * @return
	 */
	public String postToService(){
		return HttpEngine.doJsonPost(BASE + getAddress(), objectJson.toString());
	}
	
	/**
	 * 去登录界面
	 */
	public void toLogin() {
	}
	
}
