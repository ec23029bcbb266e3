/*
 * Singleton for SDK settings: the signing key and server address come from MCApiFactory's map, and
 * the WeChat app id from manifest meta-data through a cached ApplicationInfo. Context-based
 * methods need init first; without it getStr returns an empty string and setStr does nothing.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.jni.MCHKeyTools;

public class KeyUtil {
	private final String TAG = "KeyUtil";
	private Context context;
	private static KeyUtil keyUtil;
	
	private KeyUtil() {
		
	}
	
	public static KeyUtil getInstance(){
		if(keyUtil == null){
			keyUtil = new KeyUtil();
		}
		return keyUtil;
	}
	
	/**
	 * Prefers paysdk_signkey converted by MCHKeyTools.secToNor, then paysdk_signkey_unity as is,
	 * and falls back to a fixed literal when both are empty or missing.
	 */
	public String getKey(){
		String key="";
		String sec = (String) MCApiFactory.getMCApi().getMap().get("paysdk_signkey");
		String nor = (String) MCApiFactory.getMCApi().getMap().get("paysdk_signkey_unity");
		if(!TextUtils.isEmpty(sec)){
			key = MCHKeyTools.getInstance().secToNor(sec);
		}else if(!TextUtils.isEmpty(nor)){
			key = nor;
		}else{
			key = "your_default_sign_key";
		}
		return key;
	}
	
	public String getIPAdderss(){
		return (String) MCApiFactory.getMCApi().getMap().get("paysdk_address");
	}
	
	public String packageName(){
		return ApkInfo.packageName(context);
	}
	
	public String md5sign(){
		return ApkInfo.getSign(context);
	}
	
	public String packageNamePay(){
		return "app.webchat.payment.agree";
	}
	
	public String md5signPay(){
		return ApkInfo.getSign(context, "app.webchat.payment.agree");
	}
	
	public String getWXAppId(){
		String wxAppId = getStr("paysdk_wxappid");
		MCLog.i(TAG, "fun # getIPAdderss paysdk_wxappid = " + wxAppId);
		return wxAppId;
	}
	/**
	 * Returns an empty string with no context, no package info, or an exception such as absent
	 * meta-data.
	 */
	private String getStr(String key){
		String address = "";
		if(context != null && getAppInfo() != null){
			try {
				address = getAppInfo().metaData.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return address;
	}
	
	/**
	 * Writes only into the cached ApplicationInfo's meta-data bundle, so later getStr calls here
	 * see the value while the installed manifest stays unchanged.
	 */
	public void setStr(String key, String value){
		if(context != null && getAppInfo() != null){
			try {
				getAppInfo().metaData.putString(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private ApplicationInfo appInfo;

	/**
	 * A failed lookup leaves appInfo null, so the next call tries again.
	 */
	private ApplicationInfo getAppInfo(){
        if(appInfo == null && context != null){
	        try {
	        	appInfo =  context.getPackageManager()
	        			.getApplicationInfo(context.getPackageName(),
	        									PackageManager.GET_META_DATA);
	        } catch (PackageManager.NameNotFoundException e) {
	        	e.printStackTrace();
	        }
        }
        
        return appInfo;	
	}
	
	public void init(Context context){
		// A null context is ignored and the earlier one kept; once cached, the ApplicationInfo is
		// not looked up again.
		if(context != null){
			this.context = context;
		}
	}

}
