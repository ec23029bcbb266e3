/*
 * Immutable sign-in outcome that LoginDialog hands to the game's IGPUserObsv.
 */
package com.weldatra.open;

/**
 * Sign-in result: code 1 signed in, -1 failed.
 */
public class GPUserResult {
	private final int mErrCode;
	private final String accountNo;
	private final String token;
	private final String account;

	/**
	 * On failure LoginDialog passes null for accountNo, token and account, so callers must check
	 * the code before reading them.
	 */
	public GPUserResult(int mErrCode, String accountNo, String token, String account) {
		this.mErrCode = mErrCode;
		this.accountNo = accountNo;
		this.token = token;
		this.account = account;
	}

	public int getmErrCode() {
		return mErrCode;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}
}
