package com.weldatra.paysdk.common;

/**
 * <p>====== <br>
 * Description:全局常量 <br>
 * ====== <br>
 * </p>
 */

public interface IRegularContant {

	/**
	 * 帐号规则
	 */
	public static final String REGULAR_ACCOUNT = "^[a-zA-Z0-9]{6,15}$";
	/**
	 * 手机号 规则
	 */
	public static final String REGULAR_PHONENUMBER = "^1[0-9]{10}$";
	
}
