/*
 * Process-wide session singleton: LoginDialog writes channelAndGame on a successful sign-in,
 * logoutFromPersonInfo clears it, and the pay ways read the user id from it.
 */
package com.weldatra.paysdk.bean;

/**
 * The signed-in session: null channelAndGame means nobody is signed in.
 */
public class PersonalCenterModel {
	private static PersonalCenterModel instance;

	public ChannelAndGameInfo channelAndGame;

	public static PersonalCenterModel getInstance() {
		if (instance == null) {
			instance = new PersonalCenterModel();
		}
		return instance;
	}

	/**
	 * The signed-in user's id, "" when nobody is signed in.
	 */
	public String getUserId() {
		return channelAndGame == null ? "" : channelAndGame.userId;
	}

	public static class ChannelAndGameInfo {
		private final String account;
		/**
		 * Package-private, so getUserId is how it leaves this package; the pay ways send it as the
		 * user id.
		 */
		final String userId;

		public ChannelAndGameInfo(String account, String userId) {
			this.account = account;
			this.userId = userId;
		}

		public String getAccount() {
			return account;
		}
	}
}
