/*
 * Sign-in dialog that the game opens through MCApi.startlogin. login() checks the account against
 * IRegularContant.REGULAR_ACCOUNT and the password for emptiness, then posts both, with the
 * promote and game ids, to the login URL built by MCHConstant.initSDKChannelUrl. A status 1 answer
 * stores the session in PersonalCenterModel before the dialog is dismissed and the observer told,
 * so an observer that reads the session sees the new one. Every other outcome goes through fail().
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.IRegularContant;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.util.RequestUtil;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Account and password sign-in. A success closes the dialog and gives the observer 1; a refusal
 * or a network failure shows a toast, gives -1 and leaves the dialog open for another try.
 */
public class LoginDialog extends Dialog {
	private static final String TAG = "LoginDialog";

	/**
	 * One HttpUtils for the dialog, used for every try.
	 */
	HttpUtils http = new HttpUtils();
	private final IGPUserObsv userObsv;

	public LoginDialog(Context context, IGPUserObsv userObsv) {
		super(context, MCHInflaterUtils.getIdByName(context, "style", "ChoosePayDialog"));
		this.userObsv = userObsv;
		setContentView(MCHInflaterUtils.getLayout(context, "dialog_mch_platform_login"));
		// Back cannot close it, and only a successful sign-in dismisses it.
		setCancelable(false);
		findViewById(MCHInflaterUtils.getControl(context, "btn_mc_platform_login")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						login();
					}
				});
	}

	private String text(String id) {
		// Trimmed, so spaces around the input are not sent and a password of only spaces counts as
		// empty.
		return ((EditText) findViewById(MCHInflaterUtils.getControl(getContext(), id))).getText().toString().trim();
	}

	private void login() {
		String account = text("edt_mc_platform_login_account");
		String password = text("edt_mc_platform_login_password");
		// Local checks only show a toast and return; unlike server or network failures, they do
		// not call the observer.
		if (!account.matches(IRegularContant.REGULAR_ACCOUNT)) {
			ToastUtil.show(getContext(), MCHInflaterUtils.getStringRes(getContext(), "illegal_user_name"));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show(getContext(), MCHInflaterUtils.getStringRes(getContext(), "user_pwd_cannot_be_null"));
			return;
		}
		MCHConstant constant = MCHConstant.getInstance();
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("promote_id", constant.getPromoteId());
		params.addBodyParameter("game_id", constant.getGameId());
		params.addBodyParameter("game_appid", constant.getGameAppid());
		// Needs MCApi.init to have run, since the login URL is null until then.
		http.send(HttpRequest.HttpMethod.POST, constant.getLoginUrl(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A body that is not JSON throws and is handled like a network failure.
					JSONObject json = new JSONObject(RequestUtil.getResponse(TAG, responseInfo));
					// optInt gives 0 for a missing status, so an answer without one is a refusal,
					// shown with its return_msg (empty if absent).
					if (json.optInt("status") != 1) {
						fail(json.optString("return_msg"));
						return;
					}
					String uid = json.optString("user_id");
					String name = json.optString("account");
					// The session is stored before dismiss and the observer call.
					PersonalCenterModel.getInstance().channelAndGame = new PersonalCenterModel.ChannelAndGameInfo(name, uid);
					dismiss();
					userObsv.onFinish(new GPUserResult(1, uid, json.optString("token"), name));
				} catch (Exception e) {
					MCLog.e(TAG, "fun#login " + e);
					fail(MCHInflaterUtils.getStringRes(getContext(), "net_wrong"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MCLog.e(TAG, "fun#login onFailure " + msg);
				fail(MCHInflaterUtils.getStringRes(getContext(), "net_wrong"));
			}
		});
	}

	/**
	 * Leaves the dialog open and the fields filled, so the observer can get several -1 results
	 * before a 1.
	 */
	private void fail(String msg) {
		ToastUtil.show(getContext(), msg);
		userObsv.onFinish(new GPUserResult(-1, null, null, null));
	}
}
