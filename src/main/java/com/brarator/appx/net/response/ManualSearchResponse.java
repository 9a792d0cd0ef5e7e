/*
 * Parses a reply whose mpdList array, on a success result, is mapped to WorkBook items; otherwise
 * msg is stored.
 */
package com.brarator.appx.net.response;

import android.util.Log;

import com.brarator.appx.data.WorkBook;
import com.brarator.appx.net.Const;
import com.brarator.appx.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class ManualSearchResponse extends Response {
	
	public String result;
	
	public List<WorkBook> workList;

	public String msg;
	
	@Override
	protected void jsonToObject() throws JSONException {
		try {
			result = reposonJson.getString("result");
			if(Const.BACK_SUCCESS.equals(result)){
				Gson gson = new Gson();
				// Reads mpdList, while WorkbookResponse reads the same WorkBook list type from
				// pdList; a missing key leaves workList null after logging.
				workList = gson.fromJson(reposonJson.getJSONArray("mpdList").toString(),
						new TypeToken<List<WorkBook>>() {
						}.getType());
			}else{
				msg = reposonJson.getString("msg");
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

}
