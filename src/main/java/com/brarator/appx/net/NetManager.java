/*
 * Runs each Request on a background AsyncTask and reports back to a NetObserver through
 * onProgressUpdate. excute checks connectivity, then registers the request type in requestHash
 * under lock, so a second request of the same type is handed to rePost instead of being sent. The
 * task tries the call up to POST_TIMES times, parses the JSON reply into the Response, frees the
 * type, and publishes a code that leads to getResult or notifyError. getManager makes a new
 * instance on each call, so duplicates are caught only among requests sent through the same
 * manager.
 */
package com.brarator.appx.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {
	
	private List<String> urls = new ArrayList<String>();

	HashMap<Integer, Request> requestHash = new HashMap<Integer, Request>();
	
	Object lock = new Object();

	private NetManager() {

	}

	public static NetManager getManager() {
		return new NetManager();
	}
	
	static final String tag = "NetManager";
	
	public static final int POST_TIMES = 5;

	public void excute(Request r, NetObserver ob, Context context) {
		// A null observer throws before the network check; r and its action must also be non-null.
		if (ob == null) {
			throw new RuntimeException(" ob is null ");
		}
		
		if(!getNetWorkStatus(context)) {
			ob.notifyError(r.getType(), Const.NO_NETWORK, "没有网络");
			return;
		}
		
		synchronized (lock) {
			if (requestHash.containsKey(r.getType())) {
				ob.rePost(r);
				return;
			}
			requestHash.put(r.getType(), r);
		}
		
		if(urls.contains(r.getAction().getAddress())) {
			
		}
		
		NetTask task = new NetTask(ob, r);
		task.execute();
	}
	
	/**
	 * 获取网络的连接状态
	 * true 网络已经接通
	 * false 网络没有连接
	 * @param context
	 * @return
	 */
	public static boolean getNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isAvailable();
	}
	
	private class NetTask extends AsyncTask<Void, Integer, Void> {
		
		NetObserver ob;
		Request r;
		public NetTask(NetObserver ob, Request r) {
			this.ob = ob;
			this.r = r;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			String result = "";
			// Stops at the first reply that is neither null nor empty and stores its raw text.
			for (int i = 0; i < POST_TIMES; i++) {
				if(r.getAction().getType().equals("GET")) {
					result =  r.getAction().formGet();
				}  else  {
					result = r.getAction().postToService();
				}
				if (result != null && !result.equals("")) {
					r.getResponse().setResult(result);
					break;
				}
			}
			
			if (result != null && !result.equals("")) {
				try {
					// A missing "result" field, or a body that is not a JSON object such as
					// doJsonPost's "405", throws here and ends as SERVER_DATA_FORMAT_ERROR.
					JSONObject objectJson = new JSONObject(result);
					String flag = objectJson.getString("result");
					if(Const.BACK_SUCCESS.equals(flag)) {
						//解析类型
						r.getResponse().setOnlyReposon(objectJson);
						publishProgress(Const.SUCCESS2);
					} else {
						//服务返回错误信息
						String msg = objectJson.getString("msg");
						r.setErrorMsg(msg);
					
						// When the reply has an "error" key, msg is itself parsed as JSON and its
						// errorMsg is preferred. If msg is not JSON, the catch publishes 16, and
						// the error message stays msg.
						if(objectJson.has("error")) {
							JSONObject errorObject = new JSONObject(msg);
							if(errorObject.has("errorMsg")) {
								String errorMsg = errorObject.getString("errorMsg");
								r.setErrorMsg(errorMsg);
							} else {
								r.setErrorMsg(msg);
							}
						}
						publishProgress(1);
					}
				} catch (JSONException j) {
					publishProgress(Const.SERVER_DATA_FORMAT_ERROR);
				}
				// The type is freed before the UI thread handles the published code, so a new
				// request of the same type may start before the observer hears of this one.
				synchronized (lock) {
					requestHash.remove(r.getType());
				}
			} else {
				// After five empty or null replies the result is reported as NO_NETWORK, even when
				// a connection exists.
				publishProgress(Const.NO_NETWORK);
				synchronized (lock) {
					requestHash.remove(r.getType());
				}
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int code = values[0];
			if(code == Const.SUCCESS2) {
				ob.getResult(r);
			} else  {
				ob.notifyError(r.getType(), code, r.getErrorMsg());
			}
		}
	}
}
