/*
 * Binds an Action to the Response that will hold its reply, with an int type that NetManager uses
 * as the in-flight key and passes to notifyError. errorMsg carries the server's failure text and
 * starts empty.
 */
package com.brarator.appx.net;

/**
 * <h1>Request</h1><p />
 * 请求类
 * 数据模型
 *
 */

public class Request {
	
	public Request() {
		
	}
	
	public Request(Action action, Response response, int type) {
		this.action = action;
		this.response = response;
		this.type  = type;
	}
	
	private Action action;
	private Response response;
	//网络请求失败是返回的错误信息
	private String errorMsg = "";
	
	public void setErrorMsg(String msg) {
		this.errorMsg = msg;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}
	
	public Response getResponse() {
		return response;
	}
	
	public Action getAction() {
		return action;
	}
	
	private int type;
	
	public int getType() {
		return type;
	}
	
	/**
	 * Delegates to the response, so it needs a request built with a non-null Response.
	 */
	public String toString() {
		return response.toString();
	}
	
	private int code;
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}

	public String url;

	public void setType(int type) {
		this.type = type;
	}
	
}
