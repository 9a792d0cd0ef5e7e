/*
 * Callbacks for NetManager: success, failure codes, or a duplicate in-flight request type.
 */
package com.brarator.appx.net;

/**
 * <h1>NetObserver</h1><p />
 * 网络请求监听接口
 *
 */
public interface NetObserver {
	public void getResult(Request request);
	
	public void notifyError(int type, int errorCode, String message);
	
	public void rePost(Request request);
}
