/*
 * Plain holder the game fills before MCApi.pay; the SDK reads it back through ApiCallback.order
 * for the pay screen, the Jubao request and the plugin's intent.
 */
package com.weldatra.open;

import java.util.Locale;

/**
 * The order the game pays: amount in fen.
 */
public class OrderInfo {
	private String productName;
	private String productDesc;
	private int amount;
	private String extendInfo;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	/**
	 * The amount in yuan with two decimals: 600 gives "6.00".
	 */
	public String getGoodsPriceYuan() {
		// Integer division splits yuan from fen: 1205 gives 12 and 5, printed as "12.05";
		// Locale.US keeps the dot and ASCII digits on any device locale.
		return String.format(Locale.US, "%d.%02d", amount / 100, amount % 100);
	}
}
