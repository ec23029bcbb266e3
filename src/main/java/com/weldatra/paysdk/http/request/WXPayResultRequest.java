package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.util.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   
 * 类名称：WXPayResultRequest  
 * 类描述： 微信支付结果查询网络请求
 *  
 */ 
public class WXPayResultRequest {
	
	private static final String TAG = "WXPayResultRequest";

	HttpUtils http = new HttpUtils();
	Handler mHandler;

	public WXPayResultRequest(Handler mHandler) {
		if (mHandler != null)
			this.mHandler = mHandler;
	}

	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.w(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = RequestUtil.getResponse(TAG, responseInfo);							
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								MCLog.e(TAG, "威富通wap支付结果查询返回参数:"+obj.toString());
								int status = obj.optInt("status");
								if (status == 200 || status == 1) {
									noticeResult(82, "支付成功");
								} else {
									String msg = obj.optString("return_msg");
									MCLog.e(TAG,"msg:"+msg);
									noticeResult(83, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "onFailure:" + msg);
							 MCLog.e(TAG, "onFailure:" + error.getExceptionCode()+""
									+error.getStackTrace()+""+error.getMessage());
							noticeResult(83,
									"网络异常");
						}
					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(83, "参数为空");
		}
	}

	/**
	 * 方法描述：查询结果通知
	 *****/
	private void noticeResult(int resultCode, Object obj) {
		Message msg = new Message();
		msg.what = resultCode;
		msg.obj = obj;
		if (mHandler != null)
			mHandler.sendMessage(msg);
	}

}
