// Stand-in for the Jubao pay SDK's pay call (billing is not rebuilt). It answers unpaid; only a
// test's own call to setUserPays(true) makes it pay. The answer comes on the main looper.
package com.fanwei.jubaosdk.shell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JubaoPay {
	private static boolean userPays = false;

	public interface PayResultListener {
		void onPayResult(boolean paid, String message);
	}

	public static void setUserPays(boolean pays) {
		userPays = pays;
	}

	public static void pay(Context context, final PayOrder order, final PayResultListener listener) {
		final boolean paid = userPays;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String what = order.payId + " " + order.goodsName + " " + order.amount + "元";
				listener.onPayResult(paid, what + (paid ? " 支付成功" : " 未支付"));
			}
		});
	}
}
