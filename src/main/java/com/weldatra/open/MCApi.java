/*
 * Front door the game calls: setParams fills the MCHConstant singleton, init builds the request
 * addresses from it and reports whether game info is set, and startlogin, pay and exit open the
 * SDK's dialogs. pay keeps its MCPayModel2 in payModel, which ApiCallback.order and payResult read
 * later, so every result path of a pay reaches that pay's callback. The floating button remembers
 * the one activity it was started on. All of this state lives in the single instance from
 * MCApiFactory and is shared across the app.
 */
package com.weldatra.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.MCPayModel2;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.dialog.ExitDialog;
import com.weldatra.paysdk.dialog.LoginDialog;
import com.weldatra.paysdk.http.request.WXPayResultRequest;
import com.weldatra.paysdk.server.MCHFloatManager;
import com.weldatra.paysdk.utils.KeyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry points for the game: parameters, init, sign-in, pay, exit and the floating
 * button.
 */
public class MCApi {
	/**
	 * Reused by every getMap call; callers get this same map back, refreshed with the current
	 * values.
	 */
	private final Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Set by initExitFromPersonInfoParams; while it is null, logoutFromPersonInfo only clears the
	 * session.
	 */
	private IGPExitObsv exitObsvPerson;
	/**
	 * Activity the floating button was last started on, or null once it has been stopped.
	 */
	private android.app.Activity floatActivity;
	/**
	 * Package-private so ApiCallback can read it; replaced on each pay and null before the first,
	 * so payResult and ApiCallback.order need a pay to have run.
	 */
	MCPayModel2 payModel;

	public void setParams(String promoteId, String promoteAccount, String gameId, String gameName,
			String gameAppid, String appkey, String address) {
		// Only stores the values; the request addresses are rebuilt by init, so init must run
		// after setParams for them to use the new address.
		MCHConstant constant = MCHConstant.getInstance();
		constant.setPromoteId(promoteId);
		constant.setPromoteAccount(promoteAccount);
		constant.setGameId(gameId);
		constant.setGameName(gameName);
		constant.setGameAppid(gameAppid);
		constant.setMCHKEY(appkey);
		constant.setIpAddress(address);
	}

	/**
	 * The sign key and server address as last set, by setParams or the settings screen.
	 */
	public Map<String, Object> getMap() {
		// Read at call time, so later changes to the key or address show without another
		// setParams.
		map.put("paysdk_signkey", MCHConstant.getInstance().getMCHKEY());
		map.put("paysdk_address", MCHConstant.getInstance().getIpAddress());
		return map;
	}

	public void init(Context context, IGPSDKInitObsv initObsv) {
		// The addresses are built before the result is reported; the result is 1 only when both
		// the game id and the game appid are non-empty, and the rest of init runs either way.
		KeyUtil.getInstance().init(context);
		MCHConstant.getInstance().initSDKChannelUrl();
		initObsv.onInitFinish(new GPSDKInitResult(MCHConstant.getInstance().haveReadGameInfo() ? 1 : -1));
	}

	public void initExitFromPersonInfoParams(IGPExitObsv exitObsv) {
		exitObsvPerson = exitObsv;
	}

	/**
	 * Leaves the account from the personal center: the session is cleared and the observer given
	 * to initExitFromPersonInfoParams gets -4.
	 */
	public void logoutFromPersonInfo() {
		// With the session cleared, getUserId returns "" for any later pay.
		PersonalCenterModel.getInstance().channelAndGame = null;
		if (exitObsvPerson != null)
			exitObsvPerson.onExitFinish(new GPExitResult(-4));
	}

	public void startlogin(Context context, IGPUserObsv userObsv) {
		// Each call makes a new dialog; nothing here stops two from being open at once.
		new LoginDialog(context, userObsv).show();
	}

	public void pay(android.app.Activity activity, OrderInfo order, PayCallback payCallback) {
		// A fresh model for each pay, given the activity's fragment manager.
		payModel = new MCPayModel2(activity);
		payModel.pay(order, payCallback, activity.getFragmentManager());
	}

	/**
	 * Hands a pay result to the PayCallback of the order being paid.
	 */
	public void payResult(String result) {
		// The result keeps the "code.message" form that PayCallback expects.
		payModel.getPck().callback(result);
	}

	public void exit(android.app.Activity activity, IGPExitObsv exitObsv) {
		new ExitDialog(activity, exitObsv).show();
	}

	public void startFloating(android.app.Activity activity) {
		// Stops the button on the earlier activity first, so at most one is showing; stopFloating
		// ignores a null floatActivity.
		stopFloating(floatActivity);
		MCHFloatManager.getInstance().onCreate(activity);
		floatActivity = activity;
	}

	/**
	 * Removes the floating button only when it was started on this activity.
	 */
	public void stopFloating(android.app.Activity activity) {
		if (activity != null && activity == floatActivity) {
			MCHFloatManager.getInstance().onDestroy();
			floatActivity = null;
		}
	}

	/**
	 * The WeChat pay plugin returned: asks the server whether the order is paid.
	 */
	public void wxPayResult(String result) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("out_trade_no", result);
		// Bound to the main looper, so payResult and the game's callback run on the UI thread
		// whatever thread the request answers on.
		new WXPayResultRequest(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 82 gives code 1 and any other value gives 0, followed by msg.obj; for
				// example 82 with obj "ok" gives "1.ok".
				payResult((msg.what == 82 ? "1." : "0.") + msg.obj);
			}
		}).post(MCHConstant.getInstance().getWxPayResultUrl(), params);
	}
}
