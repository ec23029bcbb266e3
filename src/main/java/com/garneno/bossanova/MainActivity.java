/*
 * Bridges a Unity game to a login and payment SDK reached through MCApiFactory, and starts Bugly
 * crash reporting when the activity is created. Unity calls SDKInit, Login, Pay and Exit. Each one
 * forwards to the SDK singleton along with one of the observer fields. Results return to Unity
 * through UnitySendMessage on the "BaseSDKInterface" object as "&"-joined strings. The activity
 * field, set in onCreate, is the context for every SDK call. SDKInit supplies the SDK parameters
 * and registers the personal-center exit observer.
 */
package com.garneno.bossanova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.utils.MCLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	static String TagName = "sdktag";
	/**
	 * Set to this in onCreate and passed as the context to every SDK call, so it stays null until
	 * onCreate has run.
	 */
	Activity activity;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // 初始化Bugly
        Log.e(TagName, "init bugly");
        // The third argument turns on Bugly's debug mode. This runs after super.onCreate has set
        // up the Unity player.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

	private void initData(String id, String name, String appId, String appkey, String ads) {

		MCLog.isDebug = true;
		// 初始化参数赋值
		MCApiFactory.getMCApi().setParams("0", "自然注册", id, name, appId, appkey, ads);
		// 初始化
		MCApiFactory.getMCApi().init(activity, initObsv);
		//自助退出初始化参数
		MCApiFactory.getMCApi().initExitFromPersonInfoParams(mExitObsvPerson);
	}

	// 初始化
	public void SDKInit(String id, String name, String appId, String appkey, String ads) {
		Log.d(TagName, "init MaichiSDK");
		initData(id, name, appId, appkey, ads);
		// Unity is told at once with an empty payload. It does not wait for initObsv, whose
		// onInitFinish is empty.
		UnityPlayer.UnitySendMessage("BaseSDKInterface", "InitCallback", "");

    }

	private IGPSDKInitObsv initObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish(GPSDKInitResult initResult) {
        }
    };

	// 登录
	public void Login() {
		MCApiFactory.getMCApi().startlogin(activity, mUserObsv);
    }


	// 支付
	public void Pay(String payJson, String ext) throws JSONException {
		final OrderInfo order = new OrderInfo();
		// Bad JSON or a missing key raises JSONException, which is only logged. The extend info is
		// set and pay is called either way.
		try {
			final JSONObject jsonObject = new JSONObject(payJson);
			order.setProductName(jsonObject.getString("itemName")); // 游戏端商品名称
			order.setProductDesc(jsonObject.getString("itemDes"));  // 游戏端商品描述
			order.setAmount(jsonObject.getInt("itemPrice"));    // 游戏端商品价格
        } catch (JSONException e) {
			Log.d(TagName, "json 解析失败 = " + e);
		}
		order.setExtendInfo(ext);

		MCApiFactory.getMCApi().pay(activity, order, payCallback);
	}

    /**
     * A single static instance shared by every Pay call, and the only path that sends pay results
     * back to Unity.
     */
    public static PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(String result) {
            System.out.println("客户端支付回调    result = " + result);
			String code = "";
			String message = "";
			try {
				// For "0.ok", code is "0" and message is "ok". With no dot, indexOf gives -1,
				// substring throws and is caught, and both stay empty.
				int beginLocation = result.indexOf(".");
				code = result.substring(0, beginLocation);
				message = result.substring(beginLocation + 1);
            } catch (Exception e) {
				e.printStackTrace();
            }
            // The example above sends "0&ok", and the no-dot case sends just "&".
            UnityPlayer.UnitySendMessage("BaseSDKInterface", "PayCallback", code + "&" + message);

			Log.e(TagName, "message = " + message);
        }
    };

	// 退出
	public void Exit() {
		MCApiFactory.getMCApi().exit(activity, mExitObsv);
    }

	/************************************回调******************************************/

    
    // 登录回调
    private IGPUserObsv mUserObsv = new IGPUserObsv() {
		@Override
		public void onFinish(GPUserResult result) {
			// Only code 1 reaches Unity. A -1 is just logged, and any other code is ignored.
			switch (result.getmErrCode()) {
				case 1:// 登录成功

					String uid = result.getAccountNo();
					String token = result.getToken();
					result.getAccount();
					System.out.println("userid = " + uid);
					writeLog("userid = " + uid);
					MCApiFactory.getMCApi().startFloating(MainActivity.this);

					// The token comes before "&" and the uid after it.
					UnityPlayer.UnitySendMessage("BaseSDKInterface", "LoginCallback", token + "&" + uid);

					break;
				case -1:// 登录失败
					writeLog("登录回调:登录失败");
					break;
				default:
					break;
			}
		}
	};
	
	// 退出回调
	private IGPExitObsv mExitObsv = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult exitResult) {
			switch (exitResult.mResultCode) {
				case -2:// SDK退出界面中的退出
				{
					writeLog("退出回调:退出方法回调");
					// Code -2 sends the user to the home screen instead of finishing this
					// activity.
					Intent MyIntent = new Intent(Intent.ACTION_MAIN);//启动到桌面
					MyIntent.addCategory(Intent.CATEGORY_HOME);
					MainActivity.this.startActivity(MyIntent);

					break;
				}
				default:
					break;
			}
		}
	};
    
    // 自助退出个人中心回调
    private IGPExitObsv mExitObsvPerson = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult gpExitResult) {
			switch (gpExitResult.mResultCode) {
				case -4:// 账号退出回调
					writeLog("个人中心的退出账号回调");
					// Login restarts with mUserObsv, so a fresh login reaches Unity through the
					// same LoginCallback path.
					MCApiFactory.getMCApi().startlogin(activity, mUserObsv);
					break;
				default:
					break;
			}
		}
	};

	/************************************ 内部方法******************************************/

	public void writeLog(String msg) {
		Log.d(TagName, msg);
	}
}
