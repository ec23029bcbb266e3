// Stand-in for xUtils 2 (not served): form fields of a request.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

	/**
	 * A repeated name replaces the earlier value in this stub, whereas xUtils keeps every added
	 * pair in a list, so repeated names are all sent.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}
}
