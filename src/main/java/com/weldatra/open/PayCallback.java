/*
 * Implemented by the game and passed to MCApi.pay; MCApi.payResult is what calls it, whichever pay
 * way was used.
 */
package com.weldatra.open;

/**
 * Pay result as "code.message": code 1 paid, 0 failed, -1 cancelled.
 */
public interface PayCallback {
	void callback(String result);
}
