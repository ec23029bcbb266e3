// Stand-in for xUtils 2 (not served): the request method HttpUtils sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only POST is defined in this stub, whereas the xUtils enum also has GET, PUT, DELETE and
	 * other methods.
	 */
	public enum HttpMethod {
		POST
	}
}
