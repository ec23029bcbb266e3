/*
 * Turns the Base64 text of an xUtils HTTP response into a string, trying a second decoder when the
 * first throws; the finally block logs the outcome.
 */
package com.weldatra.paysdk.http.util;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.Base64Util;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 请求处理工具类
 */

public class RequestUtil {
    /**
     * 用于解析http请求返回值
     */
    public static String getResponse(String TAG,ResponseInfo<String> responseInfo){
        String result=null;
        try {
            result = new String(Base64.decode(responseInfo.result.trim()), "utf-8");// 解
            return result;
        } catch (Exception e) {
            MCLog.e(TAG,"第一次base64解码出错了");
            try{
                result = Base64Util.getDecodeStr(responseInfo.result.trim());
                return result;
            }catch (Exception e2) {
                MCLog.e(TAG,"第二次base64解码出错了");
            }
        }finally {
            // Runs before each return, so it logs the value actually returned.
            MCLog.e(TAG + "==ReautestUtil", "onSuccess:" + result);
        }
        // Reached only when both decoders threw, so null is returned.
        return result;
    }
}
