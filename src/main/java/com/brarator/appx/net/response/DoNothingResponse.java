/*
 * A Response whose jsonToObject ignores the reply and stores nothing.
 */
package com.brarator.appx.net.response;

import com.brarator.appx.net.Response;

import org.json.JSONException;

public class DoNothingResponse extends Response {
	@Override
	protected void jsonToObject() throws JSONException {}
}
