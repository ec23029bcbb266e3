package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fanwei.jubaosdk.shell.PayOrder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   
 * 类名称：JBYPayRequest  
 * 类描述： 聚宝云支付网络请求
 *  
 */ 
public class JBYPayRequest {
	
	private static final String TAG = "JBYPayRequest";

	HttpUtils http = new HttpUtils();
	Handler mHandler;

	public JBYPayRequest(Handler mHandler) {
		if (mHandler != null)
			this.mHandler = mHandler;
	}

	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.e(TAG, "fun#post url " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								String result = new String(
										Base64.decode(responseInfo.result), "utf-8");
								JSONObject json = new JSONObject(
										result);
								MCLog.e(TAG, "onSuccess: result = " + result);
								MCLog.e(TAG,
										"onSuccess retrn_msg = "
												+ json.optString("return_msg"));
								String status = json.optString("status");
								String return_msg = json.optString("return_msg");
								if ("1".equals(status)) {
									// 请求参数：
									String payid = json.optString("out_trade_no");
									String appid = json.optString("appid");
									String price="";
									String name="";
									String playerid="";
									String remark="";

									try{
										price = ApiCallback.order().getGoodsPriceYuan();
										name = ApiCallback.order().getProductName();
										playerid = PersonalCenterModel.getInstance().getUserId();
										remark =  ApiCallback.order().getProductDesc();

									}catch (Exception e){
										MCLog.i("message","添加平台币，参数设置");
									}
									
									PayOrder payOrder = new PayOrder()
									.setAppId(appid) // 聚宝云后台应用id
									.setAmount(price)
									.setGoodsName(name) // 商品名称
									.setPayId(payid)// 聚宝云后台生成的订单id
									.setPlayerId(playerid) // 玩家标识
									.setChannelId(remark); // 聚宝云后台对应渠道id
									noticeResult(67, payOrder);
								} else if ("0".equals(status)) {
									 noticeResult(23, return_msg);
								}

							} catch (JSONException e) {
								 noticeResult(23, "解析参数异常");
								MCLog.e(TAG,
										"fun#post JSONException:解析参数异常" + e);
							} catch (UnsupportedEncodingException e) {
								 noticeResult(23, "服务器异常");
								MCLog.e(TAG,
										"fun#post UnsupportedEncodingException:服务器异常"
												+ e);
							} catch (Exception e) {
								MCLog.e(TAG, "fun#post Exception:异常" + e);
								noticeResult(23, "网络异常");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {

							MCLog.e(TAG, "fun#onFailure error = "
									+ error.getExceptionCode());
							MCLog.e(TAG, "onFailure" + msg);
							 noticeResult(23, "网络异常");
						}
					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(23, "参数异常");
		}
	}

	/***
	 * 方法描述：通知结果
	 *****/
	private void noticeResult(int resultCode, Object obj) {
		Message msg = new Message();
		msg.what = resultCode;
		msg.obj = obj;
		if (mHandler != null)
			mHandler.sendMessage(msg);
	}

}
