package com.weldatra.paysdk.bean.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldatra.paysdk.bean.pay.Pay;
import com.weldatra.paysdk.utils.MCLog;

public class AppInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getPackageManager();
        boolean addRep = intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED);
        if (addRep) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Pay.isWxPay) {
                Pay.isWxPay = false;
                if ("app.webchat.payment.agree".equals(packageName)) {
                    try {
                        Pay pay = new Pay();
                        pay.toPay(Pay.context);
                    } catch (Exception e) {
                        MCLog.w(TAG, "安装完成后开启支付失败");
                    }
                    Utils.deletePay();
                }
            }
        }

        boolean delRep = intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED);
        if (delRep) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if ("app.webchat.payment.agree".equals(packageName)) {
                if (Pay.isAuto) {
                    Pay.isAuto = false;
                    String apkPath = "pay20161026";
                    boolean result = Utils.copyApkFromAssets(context, apkPath);
                    if (result) {
                        Utils.install(context);
                    }
                }
            }
        }
        boolean repRep = intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED);
        if (repRep) {
            intent.getData().getSchemeSpecificPart();
        }
    }
}
