/*
 * Creates the one MCApi on first call and returns that same instance ever after; every SDK class
 * reaches the API through here.
 */
package com.weldatra.open;

public class MCApiFactory {
	private static MCApi mcApi;

	public static MCApi getMCApi() {
		if (mcApi == null) {
			mcApi = new MCApi();
		}
		return mcApi;
	}
}
