/*
 * Carries an exit code from ExitDialog or MCApi.logoutFromPersonInfo to an IGPExitObsv.
 */
package com.weldatra.open;

/**
 * Exit result: -2 exit confirmed in the exit dialog, -4 account left in the personal center.
 */
public class GPExitResult {
	public int mResultCode;

	public GPExitResult(int mResultCode) {
		this.mResultCode = mResultCode;
	}
}
