/*
 * Bridges a Unity game to a payment SDK on Android. onCreate starts crash reporting, and the
 * public methods SDKInit, Login, Pay and Exit call into the SDK returned by MCApiFactory. Results
 * go back to Unity through UnitySendMessage on the BaseSDKInterface object, to its InitCallback,
 * LoginCallback and PayCallback methods. SDK callbacks arrive in the observer fields. Each SDK
 * call is passed the activity field set in onCreate, and SDKInit is the only path that reaches
 * setParams and init.
 */
package com.garneno.BossaNova;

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

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Log tag used by every Log call in this class.
	 */
	static String TagName = "SdkBridge";
	Activity activity;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 activity = this;
		Log.e(TagName, "init bugly");
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",true);
	}
	
	private void initData(){
            	MCLog.isDebug = true;//是否允许打印日志
            	// Parameters are set before init is called with the same SDK instance.
            	MCApiFactory.getMCApi().setParams("0", "自然注册", "71","梦想起源(安卓版)","XEpCTQcGBgAJBwAB","ChYQDFpTVlZVW1ZUDw8RGgwOCg==","https://gamesdk.example/sdk.php");
        	MCApiFactory.getMCApi().init(activity, initObsv);

        	// Registers the observer that handles logging out of the account from the SDK's
        	// personal center.
        	MCApiFactory.getMCApi().initExitFromPersonInfoParams(mExitObsvPerson);

	}
	
	/**
	 * Ignores the init result; SDKInit tells Unity that init is done without waiting for this
	 * callback.
	 */
	private IGPSDKInitObsv initObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult initResult) {
        }
    };
    
    /**
	 * 进入个人中心点击退出账号回调observer
	 */
	private IGPExitObsv mExitObsvPerson = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult gpExitResult) {
			switch (gpExitResult.mResultCode) {
			
			// After a logout from the personal center, login starts again with mUserObsv, so the
			// new account reaches Unity through LoginCallback like a normal login.
			case -4:
				writeLog("个人中心的退出帐号的回调");
				MCApiFactory.getMCApi().startlogin(activity, mUserObsv);
				break;
			
			}
		}
	};

	public void SDKInit()
	{	Log.d(TagName,"init MaichiSDK");
		initData();
		// Sent as soon as initData returns, with an empty message, whatever the init outcome.
		UnityPlayer.UnitySendMessage("BaseSDKInterface", "InitCallback", "");	
	}

	public void Login()
	{
		MCApiFactory.getMCApi().startlogin(activity, mUserObsv);
	}
	
	private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult userResult) {
            switch (userResult.getmErrCode()) {
                // Success: Unity receives "token&uid", for example token "abc" and uid "42" give
                // "abc&42".
                case 1:
                {
    				String uid =  userResult.getAccountNo();
    				String token =  userResult.getToken();
    				userResult.getAccount();

    				System.out.println("userid = "+uid);
    				
    				 writeLog("userid = "+uid);
    				
        			UnityPlayer.UnitySendMessage("BaseSDKInterface", "LoginCallback", token+"&"+uid);
                }
                    break;

                // A failed login is only logged; Unity gets no callback.
                case -1:
                    writeLog("登录回调:登录失败");
                    break;
                default:
                    break;

            }
        }
    };
	
	/**
	 * Builds the order from name, description and amount, and passes itemData through as extend
	 * info; the result arrives in payCallback.
	 */
	public void Pay(int money, int pid, String itemName, String itemDisc, String itemData)
	{
        
        OrderInfo mOrder = new OrderInfo();

        //商品名
        mOrder.setProductName(itemName);

        //商品描述
        mOrder.setProductDesc(itemDisc);

        //价格
        mOrder.setAmount(money);

        //设置透传字段
        mOrder.setExtendInfo(itemData);

        //开始支付接口
        MCApiFactory.getMCApi().pay(activity, mOrder, payCallback);

    }
	 public static PayCallback payCallback = new PayCallback() {
	        @Override
	        public void callback(String result) {
	            System.out.println("客户端支付回调    result = "+result);
	        	
	        	// 结果格式为"状态码.消息"
	        	String oid = "";
	        	String status = "";
	            try {
	            	// Splits at the first '.': "7.ok" gives idx 1, oid "7", status "ok", and Unity
	            	// gets "7&ok". With no '.', idx is -1 and substring throws, so both stay ""
	            	// and Unity gets "&"; a null result also ends in the catch.
	            	int idx = result.indexOf(".");
	            	oid = result.substring(0, idx);
	            	status = result.substring(idx + 1);
	            }catch (Exception e)
	            {
	            	e.printStackTrace();
	            }
	            UnityPlayer.UnitySendMessage("BaseSDKInterface", "PayCallback", oid+"&"+status);
	            Log.e(TagName, "message = "+status);

	        }
	    };
	    
	    public void Exit()
		{
	    	MCApiFactory.getMCApi().exit(activity, mExitObsv);
	       
		}
    /**
     * 退出接口 回调observer
     */
    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult exitResult) {
            switch (exitResult.mResultCode) {
                // Code -2 opens the home screen, which sends the app to the background without
                // finishing this activity.
                case -2:
                    writeLog("退出回调:退出方法回调");
                    Intent MyIntent = new Intent(Intent.ACTION_MAIN);
                    MyIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(MyIntent);
                    break;
                default:
                    break;
            }
        }
    };
	public void writeLog(String msg)
	{
		Log.d(TagName,msg);
	}
}
