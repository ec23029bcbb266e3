/*
 * Gives SDK screens the order being paid by reading it from the shared MCApi's pay model, so
 * MCApi.pay must have run first.
 */
package com.weldatra.open;

public class ApiCallback {
	/**
	 * The order being paid.
	 */
	public static OrderInfo order() {
		return MCApiFactory.getMCApi().payModel.order();
	}
}
