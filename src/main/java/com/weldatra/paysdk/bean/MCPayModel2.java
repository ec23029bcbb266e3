/*
 * Drives one payment request. The constructor stores the context and initializes KeyUtil with it.
 * pay checks that game info was read, stores the callback and order, and shows a non-cancelable
 * loading dialog. After two seconds a runnable swaps that dialog for the payment-method chooser;
 * both dialogs live in static fields of their classes, so a later pay replaces them. order and
 * getPck expose the current order and callback.
 */
package com.weldatra.paysdk.bean;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;

import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.dialog.ChoosePayDialog;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.dialog.LoadingDialog;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.utils.KeyUtil;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;

public class MCPayModel2 {

	private static final String TAG = "MCPayModel";
	Context gamecon;

	private OrderInfo currentOrderInfo = null;

	public MCPayModel2(Context context) {
		MCLog.w(TAG, "MyPay init");
		this.gamecon = context;
		initData();

		// 初始化KeyUtil
		KeyUtil.getInstance().init(gamecon);
	}

	void initData() {
	}

	public void pay(OrderInfo order, PayCallback pck,FragmentManager fm) {
		if (!MCHConstant.getInstance().haveReadGameInfo()) {
			// Without game info, the callback and order are left unchanged and nothing is shown.
			ToastUtil.show(gamecon, "渠道信息异常");
		} else {
			this.pck = pck;
			this.currentOrderInfo = order;
			// new Handler() binds to the calling thread's looper, so pay must run on a thread that
			// has one.
			handler = new Handler();
			// 加载loading动画loadingDialog
			int theme = MCHInflaterUtils.getIdByName(gamecon, "style",
					"ChoosePayDialog");
			LoadingDialog.dialog = new LoadingDialog(gamecon, theme);
			LoadingDialog.dialog.setCanceledOnTouchOutside(false);
			LoadingDialog.dialog.setCancelable(false);

			// 选择支付方式windows
			ChoosePayDialog.cpd = new ChoosePayDialog(gamecon, theme);
			ChoosePayDialog.cpd.setCanceledOnTouchOutside(false);
			ChoosePayDialog.cpd.setCancelable(false);
			// The dialog returned by setDialog replaces the one configured above.
			ChoosePayDialog.cpd = (ChoosePayDialog) DialogUtil
					.setDialog(ChoosePayDialog.cpd);

			LoadingDialog.dialog.show();
			handler.postDelayed(runnable, 2000);
		}
	}

	public OrderInfo order() {
		return this.currentOrderInfo;
	}

	Handler handler;
	MCTipDialog orderDialog;

	private void dismisDialog() {
		if (orderDialog != null)
			orderDialog.dismiss();
	}

	Runnable runnable = new Runnable() {
		public void run() {
			try {

				// 显示支付方式选择dialog
				ChoosePayDialog.cpd.show();

				LoadingDialog.dialog.dismiss();
				handler.removeCallbacks(runnable);
				// Nulling the handler after the single run means each pay call builds its own
				// handler.
				handler = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	private PayCallback pck;

	public PayCallback getPck() {

		return pck;
	}

}
