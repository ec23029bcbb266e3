/*
 * Carries the outcome of MCApi.init to its IGPSDKInitObsv; the code comes from
 * MCHConstant.haveReadGameInfo.
 */
package com.weldatra.open;

/**
 * Init result: 1 when the game info was read, else -1.
 */
public class GPSDKInitResult {
	public int mInitErrCode;

	public GPSDKInitResult(int mInitErrCode) {
		this.mInitErrCode = mInitErrCode;
	}
}
