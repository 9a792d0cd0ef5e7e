/*
 * Sends the app's HTTP requests and turns the replies into strings or bitmaps. Apache HttpClient
 * handles the JSON post, form get, form post and plain get; HttpURLConnection handles text posts,
 * multipart upload and image downloads. Login state lives in the static mCookieStore: doJsonPost
 * saves it after a login call, clears it on status 405, and is the only method that attaches it.
 * Failures are reported by returning null or an empty string rather than by throwing, so callers
 * must check each result.
 */
package com.brarator.appx.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brarator.appx.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpEngine {
	
	private static final String tag = HttpEngine.class.getSimpleName();
	
	/**
	 * Stays null until a post to a login URL returns; from then on each doJsonPost hands it to its
	 * new client, so later posts carry the session cookies.
	 */
	public static CookieStore mCookieStore;
	/**
	 * 以json方式向服务提交数据
	 * 
	 * @param url 地址
	 * @param jsonStr json内容
	 * @return result，状态码405时返回"405"
	 */
	public static String doJsonPost(String url, String jsonStr) {
		Log.v("dojson", url);
		String result = null;
		
		HttpPost httpPost = new HttpPost(url);
		// A fresh client is made for each call, so the shared cookie store is the only state
		// carried from one post to the next.
		DefaultHttpClient client = new DefaultHttpClient();
		if(mCookieStore != null) {
			client.setCookieStore(mCookieStore);
		}
		HttpResponse response;
		try {
			StringEntity entity = new StringEntity(jsonStr,"UTF-8");//解决中文乱码问题 
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			// If the encoding is not supported, the method returns null before any request is
			// sent.
			return result;
		}
		
		try {
			// A protocol or I/O failure also yields null; NetManager treats null as empty and
			// tries again.
			response = client.execute(httpPost);
		} catch (ClientProtocolException e) {
			return result;
		} catch (IOException e) {
			return result;
		}
		
		try {
			// The body is read whatever the status code, so an error page's text comes back as the
			// result unless the status is 405.
			result = EntityUtils.toString(response.getEntity()); 
			// The client's cookie store is captured after any URL containing "op_member_login",
			// whatever the status, so later posts reuse the session the server set.
			if(url.contains("op_member_login")) {
				mCookieStore = client.getCookieStore();
			}
			int statusCode = response.getStatusLine().getStatusCode();
			Log.e("result", statusCode+"---------------------"+result);
			// A 405 drops the stored cookies and replaces the body with the literal "405". That
			// text is not a JSON object, so NetManager's parser reports it as
			// SERVER_DATA_FORMAT_ERROR.
			if(statusCode == Const.NEED_LOGIN) {
				mCookieStore = null;
				result = "405";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 向服务提交数据
	 * 
	 * @param actionurl action地址
	 * @param params 参数列表
	 * @param type 请求方式 POST GET PUT 
	 * @return result
	 */
	public static String doPost(String actionurl, String params, String type) {
		Log.v(tag, "address:" + actionurl + "|" + params);
		InputStream is = null;
		HttpURLConnection conn = null;
		String result = null;
		try {
			URL url = new URL(actionurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod(type);
			// Only a 10-second read timeout is set; no connect timeout is set.
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type",
					"text/plain;charset=" + "utf-8");
			conn.connect();// 打开连接
			// The body is written as UTF-8 text after connect, and the writer is closed before the
			// reply stream is requested.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8"));
			out.write(params);
			out.flush();
			out.close();
			is = conn.getInputStream();
			if (is != null) {
				result = StringUtils.convertStreamToString(is);
			}
		} catch (MalformedURLException e) {
			// A bad URL or an I/O failure returns null, and the finally block still closes the
			// stream and disconnects.
			return result;
		} catch (IOException e) {
			return result;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 上传图片使用
	 * @param URI
	 * @param parameters
	 * @param is
	 * @param fname
	 * @return
	 */
	public static String uploadFile(String URI, List<NameValuePair> parameters,
			InputStream is, String fname) {
		try {
			String result = "";
			// The boundary is five asterisks followed by the current time in milliseconds. Each
			// part opens with "--" plus the boundary, and the body ends with "--" plus the
			// boundary plus "--".
			String BOUNDARY = "*****" + System.currentTimeMillis();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			URL url = new URL(URI);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream outStream = new DataOutputStream(conn
					.getOutputStream());
			if (parameters != null) {
				// Each parameter becomes its own form-data part holding its value's UTF-8 bytes; a
				// null value throws, and the method then returns "".
				for (int i = 0; i < parameters.size(); i++) {
					String name = parameters.get(i).getName();
					String value = parameters.get(i).getValue();
					outStream.writeBytes(PREFIX + BOUNDARY + LINE_END);
					outStream
							.writeBytes("Content-Disposition:form-data;name="
									+ "\"" + name + "\"" + LINE_END + LINE_END);
					outStream.write(value.getBytes("UTF-8"));
					outStream.writeBytes(LINE_END);
				}

			}

			// The file part always uses the field name "p.image", with fname written as its UTF-8
			// filename.
			outStream.writeBytes(PREFIX + BOUNDARY + LINE_END);
			outStream
					.writeBytes("Content-Disposition:form-data;name=\"p.image\";filename=\"");
			outStream.write(fname.getBytes("UTF-8"));
			outStream.writeBytes("\"" + LINE_END);

			outStream
					.writeBytes("Content-Type:application/octet-stream"
							+ LINE_END + LINE_END);
			int bufSize = 1024;
			byte[] buffer = new byte[bufSize];
			int length = -1;
			// The input is copied in 1024-byte chunks until read returns -1; this method does not
			// close is, so the caller still owns it.
			while ((length = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			outStream.writeBytes(LINE_END);
			outStream.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
			outStream.flush();
			outStream.close();
			result = getResponseStr(conn);
			conn.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so any failure in building, sending or reading gives
		// "".
		return "";
	}

	private static String getResponseStr(HttpURLConnection conn) {
		try {
			byte[] buffer = new byte[1024];
			int len = 0;

			InputStream ins = conn.getInputStream();
			byte[] ret = null;
			// Each new chunk makes a larger array holding the old bytes plus the chunk, which is
			// then copied back into ret; for example, reads of 1024 and then 300 bytes leave ret
			// at 1324 bytes.
			while ((len = ins.read(buffer)) != -1) {
				if (ret == null) {
					ret = new byte[len];
					for (int i = 0; i < len; i++) {
						ret[i] = buffer[i];
					}
				} else {
					byte[] tmp = new byte[ret.length + len];
					for (int i = 0; i < ret.length; i++) {
						tmp[i] = ret[i];
					}
					for (int i = 0; i < len; i++) {
						tmp[ret.length + i] = buffer[i];
					}
					ret = new byte[tmp.length];
					for (int i = 0; i < tmp.length; i++) {
						ret[i] = tmp[i];
					}
				}
			}
			ins.close();
			// Decoded with the platform default charset. An empty body leaves ret null, so the
			// String constructor throws and the catch returns "".
			return new String(ret);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String doGet(String address) {
		Log.v(tag, "get:address-->"+address);
		HttpGet request = new HttpGet(address); //创建请求对象  
		HttpClient client = new DefaultHttpClient(); //获取客户端对象  
		try {
			HttpResponse response = client.execute(request);
			// Only status 200 returns the body; any other status, or an exception, gives null.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				return result;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}  	
		return null;
	}
	
	/**
	 * Holder for the image and the Set-Cookie header that getBitmapAndCookie reads from the same
	 * response.
	 */
	public static class BitmapAndCookie {
		public Bitmap bitmap;
		public String cookie;
	}
	
	public static String formGet(String address, JSONObject param, String cookie) {
		String result = null;
		
		// Only the top-level keys of param become query pairs, in the order that keys() yields
		// them.
		List<KeyValue> data = toKeyValueList(param);
		
		String url = address;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(int i = 0; i < data.size(); i++) {
			String key =  data.get(i).key;
			String value = data.get(i).value;
			try {
				// Values are URL-encoded as UTF-8, so a space becomes "+", but keys are appended
				// unencoded. For example, {"id":5,"q":"a b"} gives address?id=5&q=a+b.
				value = URLEncoder.encode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair(key, value));
			Log.v(tag, "key:" + key);
			
			// The first pair always opens with "?", so address must not already carry a query
			// string.
			if(i == 0) {
				url += "?" + key + "=" + value;
			} else {
				url += "&" + key + "=" + value;
			}
		}
		
		Log.e(tag, address);
		HttpGet httpRequest=new HttpGet(url); 
		
		try   
		{   
			//设置Cookie
			if(cookie != null) {
				// The Cookie header is set only when a cookie is given; Action.formGet always
				// passes null.
				httpRequest.setHeader("Cookie", cookie);
			}
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 leaves result null, which NetManager retries.
			if(code == HttpStatus.SC_OK) {  
				//请求和响应都成功了 
				result = EntityUtils.toString(httpResponse.getEntity());  
			}else{
				Log.v(tag, "server back errorCode:" + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.e(tag, "service api:" + address + ":back" + result);
		
		return result;
	}
	
	public static String formPost(String address, List<KeyValue> data, String cookie) {
		String result = null;

		HttpPost httpRequest = new HttpPost(address);

		// This URL, with raw values, is built only to be logged; the pairs are actually sent in
		// the body.
		String url = address;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// data must not be null, because size() is called before the try block.
		for(int i = 0; i < data.size(); i++) {
			String key =  data.get(i).key;
			String value = data.get(i).value;
			params.add( new BasicNameValuePair(key,value));
			Log.v(tag, "key:" + key + "|value:" + value);
			
			if(i == 0) {
				url += "?" + key + "=" + value;
			} else {
				url += "&" + key + "=" + value;
			}
		}
		
		Log.e(tag, url);
		try
		{
			// Sends the pairs as a UTF-8 application/x-www-form-urlencoded body.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			//设置Cookie
			if(cookie != null) {
				httpRequest.setHeader("Cookie", cookie);
			}
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			if(code == HttpStatus.SC_OK) {  
				//请求和响应都成功了 
				result = EntityUtils.toString(httpResponse.getEntity());  
			}else{
				Log.v(tag, "server back errorCode:" + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.e(tag, "service api:" + address + ":back" + result);
		
		return result;
	}

	public static String postImg(String filePath) {
		return "";
	}
	
	/**
	 * A plain pair; after the no-argument constructor both fields are null until they are set.
	 */
	public static class KeyValue {
		public String key;
		public String value;
		
		public KeyValue() {
			
		}
		
		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
	
	/**
	 * String.valueOf turns numbers, booleans and nested objects into text. If an exception occurs,
	 * the pairs collected so far are returned, and a null object gives an empty list.
	 */
	private static List<KeyValue> toKeyValueList(JSONObject object) {
		List<KeyValue> data = new ArrayList<KeyValue>();
		try {
			Iterator it = object.keys();
			// 遍历jsonObject数据，添加到列表
			while (it.hasNext()) {
				KeyValue keyValue = new KeyValue();
				keyValue.key = String.valueOf(it.next());
				keyValue.value = String.valueOf(object.get(keyValue.key));
				data.add(keyValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Returns null for a malformed URL or an I/O failure, or when BitmapFactory cannot decode the
	 * data.
	 */
	public static Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		URL myFileUrl =null;  
		HttpURLConnection conn=null;
		InputStream is = null;
		try {  
		    myFileUrl= new URL(path);  
		} catch (MalformedURLException e) {  
			return bitmap;
		}  
		try {
			conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap=BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {}
				}
				if (conn != null) {
					conn.disconnect();
				}
		} 

		return bitmap;
	}
	
	
	/**
	 * Returns the image together with the response's Set-Cookie header, which is null when the
	 * server sends none.
	 */
	public static BitmapAndCookie getBitmapAndCookie(String path) {
		BitmapAndCookie result = null;
		URL myFileUrl =null;  
		HttpURLConnection conn=null;
		InputStream is = null;
		try {  
		    myFileUrl= new URL(path);  
		} catch (MalformedURLException e) {  
			return result;
		}  
		try {
			conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			String cookie = conn.getHeaderField("Set-Cookie");
			// The holder is created before getInputStream, so an I/O failure there returns a
			// holder with both fields null. Only a malformed URL returns null itself.
			result=new BitmapAndCookie();
			is = conn.getInputStream();
			result.cookie = cookie;
			result.bitmap= BitmapFactory.decodeStream(is);
			is.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
			if (conn != null) {
				conn.disconnect();
			}
		} 

		return result;
	}
}
