/*
 * Pay way picker: onCreate fills in the order from ApiCallback.order and wires the three buttons,
 * each of which dismisses the dialog first. Jubao posts the order to the server, and jbyHandler
 * passes the server's order on to the Jubao SDK, whose outcome becomes a pay result. WeChat hands
 * off to Pay, and close reports -1 at once. The Jubao and close paths end in MCApi.payResult,
 * which reaches the game's PayCallback.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fanwei.jubaosdk.shell.JubaoPay;
import com.fanwei.jubaosdk.shell.PayOrder;
import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.pay.Pay;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.JBYPayRequest;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * The order with its price in yuan and the pay ways: Jubao and the WeChat pay plugin. Closing it
 * is a cancel result.
 */
public class ChoosePayDialog extends Dialog {
	/**
	 * Read from outside the class; nothing in this class assigns it.
	 */
	public static ChoosePayDialog cpd;

	/**
	 * Used for resource lookups, the plugin launch and the Jubao SDK.
	 */
	private final Context context;

	public ChoosePayDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MCHInflaterUtils.getLayout(context, "activity_mch_choosepay"));
		// Needs MCApi.pay to have run, since the order comes from its pay model.
		OrderInfo order = ApiCallback.order();
		((TextView) findViewById(getId("txt_goods_name"))).setText(order.getProductName());
		((TextView) findViewById(getId("txt_price"))).setText(order.getGoodsPriceYuan());
		findViewById(getId("ll_jby")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses first, so one showing of the dialog starts at most one pay
				// way.
				dismiss();
				jbyPay();
			}
		});
		findViewById(getId("ll_wx")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new Pay().toPay(context);
			}
		});
		findViewById(getId("iv_mch_pay_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The -1 prefix is PayCallback's cancel code.
				MCApiFactory.getMCApi().payResult("-1.支付取消");
			}
		});
	}

	private int getId(String name) {
		return MCHInflaterUtils.getControl(context, name);
	}

	private void jbyPay() {
		OrderInfo order = ApiCallback.order();
		MCHConstant constant = MCHConstant.getInstance();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", PersonalCenterModel.getInstance().getUserId());
		// The amount is sent in fen as a decimal string, so 600 is sent as "600".
		params.addBodyParameter("price", String.valueOf(order.getAmount()));
		params.addBodyParameter("title", order.getProductName());
		params.addBodyParameter("body", order.getProductDesc());
		params.addBodyParameter("extend", order.getExtendInfo());
		params.addBodyParameter("game_id", constant.getGameId());
		params.addBodyParameter("game_appid", constant.getGameAppid());
		params.addBodyParameter("promote_id", constant.getPromoteId());
		// The server's answer comes back through jbyHandler.
		new JBYPayRequest(jbyHandler).post(constant.getJbyPayUrl(), params);
	}

	/**
	 * 67: the server's order goes to the Jubao SDK; 23: the order failed with the message given.
	 */
	Handler jbyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 67) {
				JubaoPay.pay(context, (PayOrder) msg.obj, new JubaoPay.PayResultListener() {
					@Override
					public void onPayResult(boolean paid, String message) {
						// A paid result gives "1." and any other result gives "0.", so a cancel
						// inside the Jubao SDK reaches the game as 0, not -1.
						MCApiFactory.getMCApi().payResult((paid ? "1." : "0.") + message);
					}
				});
			} else if (msg.what == 23) {
				// Any other what value is ignored, and the game then gets no result for this pay.
				MCApiFactory.getMCApi().payResult("0." + msg.obj);
			}
		}
	};
}
