/*
 * Starts a WeChat pay by launching the installed pay plugin with the current order, the user and
 * the place to return to. When the plugin is missing, it sets isWxPay, copies the bundled plugin
 * out of the assets, starts its install and returns without paying. The context is kept in a
 * static field so that code running after the install can reach it.
 */
package com.weldatra.paysdk.bean.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.wx.Utils;
import com.weldatra.paysdk.bean.wx.WXPayResult;
import com.weldatra.paysdk.utils.KeyUtil;

/**
 * WeChat pay through the pay plugin app. Without the plugin, the bundled one is copied and
 * installed, and AppInstallReceiver resumes the pay once Android reports it added.
 */
public class Pay {
	/** A pay is waiting for the plugin's install. */
	public static boolean isWxPay = false;
	/** Reinstall the bundled plugin when it is removed. */
	public static boolean isAuto = false;
	/**
	 * The last context given to toPay; it is never cleared.
	 */
	public static Context context;

	public void toPay(Context context) {
		Pay.context = context;
		String plugin = KeyUtil.getInstance().packageNamePay();
		try {
			// NameNotFoundException from this lookup is the only sign that the plugin is missing.
			context.getPackageManager().getPackageInfo(plugin, 0);
		} catch (PackageManager.NameNotFoundException e) {
			isWxPay = true;
			// When the copy fails no install starts, yet isWxPay stays true.
			if (Utils.copyApkFromAssets(context, "pay20161026")) {
				Utils.install(context);
			}
			return;
		}
		// The order comes from MCApi's pay model, so MCApi.pay must have run.
		OrderInfo order = ApiCallback.order();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(plugin);
		intent.putExtra("productName", order.getProductName());
		intent.putExtra("productDesc", order.getProductDesc());
		intent.putExtra("amount", order.getAmount());
		intent.putExtra("extend", order.getExtendInfo());
		// "" when nobody is signed in.
		intent.putExtra("userId", PersonalCenterModel.getInstance().getUserId());
		intent.putExtra("wxAppId", KeyUtil.getInstance().getWXAppId());
		// where the plugin returns: this package, the activity, ext "1"
		intent.putExtra("pckName", context.getPackageName());
		intent.putExtra("localName", WXPayResult.class.getName());
		intent.putExtra("ext", "1");
		// NEW_TASK lets a context that is not an activity start the plugin.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
