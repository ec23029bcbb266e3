/*
 * Process-wide parameter singleton: MCApi.setParams and the settings screen write it, and login
 * and pay read the game, promote and address fields. The three request URLs are derived values
 * built only by initSDKChannelUrl, so they stay null until it runs and keep the old address if the
 * address changes afterwards.
 */
package com.weldatra.paysdk.config;

import android.text.TextUtils;

/**
 * The SDK's parameters, held in memory: promote and game info, sign key, server address and the
 * request addresses made from it.
 */
public class MCHConstant {
	private static MCHConstant instance;

	private String promoteId = "";
	private String promoteAccount = "";
	private String gameId = "";
	private String gameName = "";
	private String gameAppid = "";
	private String MCHKEY = "";
	private String ipAddress = "";

	private String loginUrl;
	private String jbyPayUrl;
	private String wxPayResultUrl;

	public static MCHConstant getInstance() {
		if (instance == null) {
			instance = new MCHConstant();
		}
		return instance;
	}

	/**
	 * Game info counts as read once the game id and the game appid are set.
	 */
	public boolean haveReadGameInfo() {
		// TextUtils.isEmpty is true for both null and "", so either counts as unset; the promote
		// fields and the key are not checked.
		return !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameAppid);
	}

	/**
	 * Makes the request addresses from the server address.
	 */
	public void initSDKChannelUrl() {
		// Appends the query to the address exactly as given, so the address must not already carry
		// a query string; an empty address leaves each URL as just its query.
		loginUrl = ipAddress + "?a=user_login";
		jbyPayUrl = ipAddress + "?a=jby_pay";
		wxPayResultUrl = ipAddress + "?a=pay_query";
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getJbyPayUrl() {
		return jbyPayUrl;
	}

	public String getWxPayResultUrl() {
		return wxPayResultUrl;
	}

	public String getPromoteId() {
		return promoteId;
	}

	public void setPromoteId(String promoteId) {
		this.promoteId = promoteId;
	}

	public String getPromoteAccount() {
		return promoteAccount;
	}

	public void setPromoteAccount(String promoteAccount) {
		this.promoteAccount = promoteAccount;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameAppid() {
		return gameAppid;
	}

	public void setGameAppid(String gameAppid) {
		this.gameAppid = gameAppid;
	}

	public String getMCHKEY() {
		return MCHKEY;
	}

	public void setMCHKEY(String MCHKEY) {
		this.MCHKEY = MCHKEY;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
