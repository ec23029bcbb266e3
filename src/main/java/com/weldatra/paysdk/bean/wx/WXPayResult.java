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
    public static String getTopActivityNameAndProcessName(Context context) {
        String name = null;
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null) {
            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
            ComponentName topActivity = taskInfo.topActivity;
            String className = topActivity.getClassName();
            String[] cmp = className.split("\\.");
            name = cmp[cmp.length - 1];
            int pos = className.lastIndexOf(".");
            processName = className.substring(0, pos);
            MCLog.e("WXPayResult", "topActivityName=" + name
                    + ",processName=" + processName);
        }
        return (name + "," + processName);
    }

    protected void onStop() {

        super.onStop();
    }
}
