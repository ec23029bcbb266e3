/*
 * Unity activity that starts Bugly crash reporting on creation and offers two static hooks: one
 * logs a string, the other raises Bugly's test Java crash.
 */
package com.garneno.bugly;

import android.os.Bundle;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;

public class ConnectionActivity extends UnityPlayerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 初始化Bugly
        Log.d("bugly", "init bugly");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    public static void TestCC(String str)
    {
        Log.d("bugly", "TestCC: "+str);
    }

    public static void TestCrash() {
        Log.d("bugly", "Crash");
        // Throws on purpose so Bugly records a report.
        CrashReport.testJavaCrash();
    }

}
