package com.weldatra.paysdk.bean.wx;

import android.app.ActivityManager;
import com.weldatra.open.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.jni.MCHKeyTools;
import com.weldatra.paysdk.utils.MCLog;

import java.util.List;

public class WXPayResult extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MCLog.e(TAG, "微信支付返回");
        MCHKeyTools.getInstance().secToNor("FQsSAAQX");
        MCHKeyTools.getInstance().secToNor("ExwAEQYM");
        Bundle bnd = getIntent().getExtras();
        String result = bnd.getString("result");
        String pckName = bnd.getString("pckName");
        bnd.getString("localName");
        String ext = bnd.getString("ext");
        MCApiFactory.getMCApi().wxPayResult(result);
        if ("0".equals(ext))
            back(pckName, MCPersonalInfoActivity.class.getName());
        else if ("1".equals(ext)) {
        }


        finish();
    }


    private void back(String pckName) {


        Intent intent = new Intent(pckName);
        startActivity(intent);


    }

    private void back(String pckName, String localName) {

        Intent intent = new Intent();
        localName = localName.contains(".") ?
                localName : pckName + "." + localName;
        try {
            ComponentName componentName = new ComponentName(pckName, localName);
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
            MCLog.e(TAG, "返回游戏跳转失败：");
            e.printStackTrace();
        }

    }

    // 获取前topActivity和处于应用哪个process中
    public static String getTopActivityNameAndProcessName(Context paramContext) {
        String Name = null;
        String processName = null;
        ActivityManager localActivityManager = (ActivityManager) paramContext
                .getSystemService("activity");
        List localList = localActivityManager.getRunningTasks(1);
        if (localList != null) {
            ActivityManager.RunningTaskInfo localRunningTaskInfo = (ActivityManager.RunningTaskInfo) localList
                    .get(0);
            ComponentName localComponentName = localRunningTaskInfo.topActivity;
            String tt = localComponentName.getClassName();
            String[] cmp = tt.split("\\.");
            Name = cmp[cmp.length - 1];
            int pos = tt.lastIndexOf(".");
            processName = tt.substring(0, pos);
            MCLog.e("WXPayResult", "topActivityName=" + Name
                    + ",processName=" + processName);
        }
        return (Name + "," + processName);
    }

    protected void onStop() {

        super.onStop();
    }
}
