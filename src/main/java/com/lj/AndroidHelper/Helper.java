/*
 * Static helpers for a host activity: init stores the activity and derives its asset and activity
 * managers, which every other method then reads, so init must run before anything else. Asset
 * sizes are cached per path, while memory, battery and storage figures come from system services.
 * A storage shortage or a missing install permission is reported by posting a dialog to the main
 * looper, and the caller gets false at once. Device identifiers come from secure settings,
 * telephony or the network interface files under /sys.
 */
package com.lj.AndroidHelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Hashtable;

public class Helper {
	/**
	 * Set only by init and null until then, so every other method depends on init having run.
	 */
	private static Activity _activity = null;
	private static AssetManager _assetManager = null;
	private static ActivityManager _activityManager = null;
	/**
	 * Cache of asset sizes keyed by path, where -1 marks a path that could not be opened; once a
	 * path is in the table it is never opened again.
	 */
	private static Hashtable<String, Integer> _fileSizeTable = new Hashtable<String, Integer>();
	/**
	 * True while the install-permission dialog is pending; installApk does nothing while it is
	 * set. It is cleared on dismiss, on the positive button, or when the package lookup fails.
	 */
	private static boolean requestPermissionsing = false;

	/**
	 * Takes Object and casts it, so an argument that is not an Activity throws ClassCastException
	 * here.
	 */
	public static void init(Object activity) {
		_activity = (Activity) activity;
		_assetManager = _activity.getAssets();
		_activityManager = (ActivityManager) _activity.getSystemService(Context.ACTIVITY_SERVICE);
		init_for_n();
	}

	@TargetApi(Build.VERSION_CODES.N)
	protected static void init_for_n() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
	}

	/**
	 * Uses the stream's available() count as the size and caches it, including -1 for a failed
	 * open; later calls with the same path only read the cache.
	 */
	public static int getAssetSize(String path) {
		if (!_fileSizeTable.containsKey(path)) {
			try {
				InputStream input = _assetManager.open(path);
				_fileSizeTable.put(path, input.available());
				input.close();
			} catch (Exception e) {
				_fileSizeTable.put(path, -1);
			}
		}
		return _fileSizeTable.get(path);
	}
	
	/**
	 * Reads the whole asset into an array sized by available(). It returns null if opening fails,
	 * or the partly filled array if a read throws.
	 */
	public static byte[] getAssetBytes(String path) {
		byte []mBytes = null;
		try {
			InputStream input = _assetManager.open(path);
			
			int length = input.available();  
            mBytes = new byte[length]; 
            int offset = 0, count;
            // read may return fewer bytes than asked, so offset advances by each count until
            // length bytes are in or read returns -1 at end of stream.
            while (offset < length && (count = input.read(mBytes, offset, length - offset)) > 0) {
                offset += count;
            }
			input.close();
		} catch (Exception e) {
			System.out.print(e);
		}
		return mBytes;
	}
	
	public static long getCurrentAvailableMemorySize() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();   
		_activityManager.getMemoryInfo(mi);   
		return mi.availMem;
	}

	public static long getMemorySize() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();   
		_activityManager.getMemoryInfo(mi);
		// 取总内存的1/3与当前可用内存中的较大者
		long systemSize = mi.totalMem / 3;
		long availSize = mi.availMem;
		// For example, totalMem 6 GB and availMem 1.5 GB give max(2 GB, 1.5 GB) = 2 GB.
		return Math.max(systemSize, availSize);
	}
	
	public static float getCurrentBatteryLevel() {
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
		// last intent without subscribing.
		Intent intent = _activity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// A fraction of full charge, e.g. level 45 with scale 100 gives 0.45.
		return (float)level/scale;
	}

	/**
	 * Returns true only when free space at path covers checkSize bytes; otherwise it posts a
	 * dialog to the main thread and returns false without waiting for the user.
	 */
	public static boolean checkStorageTotalSize(String path, long checkSize) {
		boolean bEnough = false;
		StatFs sf = new StatFs(path);
		long availableSize;
		// Before JELLY_BEAN_MR2 free bytes are block count times block size, widened to long first
		// so the product cannot overflow int.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableSize = (long)sf.getAvailableBlocks() * sf.getBlockSize();
		}
		else {
			availableSize = sf.getAvailableBytes();
		}
		// Shortfall in MB, rounded up by adding 1024*1024-1 before dividing; e.g. checkSize
		// 10,485,761 with 0 free gives 11, and any free space at or above checkSize gives 0 or
		// less.
		final long needSize = (checkSize - availableSize + 1024 * 1024 - 1) / 1024 / 1024;
		Log.i("Unity", "checkStorageTotalSize checkSize = " + checkSize + ", availableSize = " + availableSize);
		if(needSize <= 0) {
			bEnough = true;
		}
		else {
			// The dialog must be built on the UI thread, so it goes through a handler on the main
			// looper, since this method may be called from another thread.
			final Handler handler = new Handler(_activity.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					new AlertDialog.Builder(_activity)
					.setTitle("存储空间不足")
					.setMessage("为保证游戏流畅运行，还需要" + needSize + "MB存储空间")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog ends the whole process.
							System.exit(0);
						}
					})
					.setPositiveButton("前去清理垃圾", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Opens the system storage settings; false has already been returned,
							// so the caller must check again later.
							_activity.startActivity(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
						}
					})
					.show();
					return false;
				}
			});
			handler.sendEmptyMessage(0);
		}
		return bEnough;
	}
	@TargetApi(Build.VERSION_CODES.O)
	protected static boolean check_can_install_for_n() {
		// canRequestPackageInstalls exists only from O on, which is why installApk tests SDK_INT
		// before calling this.
		boolean can = _activity.getPackageManager().canRequestPackageInstalls();
		System.out.print("检查到安装apk的权限=" + can + "  package:" + _activity.getPackageName());
		return can;
	}
	@TargetApi(Build.VERSION_CODES.O)
	protected static void set_install_req() {
		Uri packageURI = Uri.parse("package:" + _activity.getPackageName());
		//注意这个是8.0新API
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
		// The result of the settings screen is not read here, so installApk has to be called again
		// once the user returns.
		_activity.startActivity(intent);
	}
	/**
	 * Returns true only when the installer intent was started. On O and later without install
	 * permission it posts a dialog asking for it and returns false.
	 */
	public static boolean installApk(String apkPath) {
		boolean willInstall = false; //是否真的在安装
		if(requestPermissionsing == false) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				if(check_can_install_for_n() == false) {
					//去设置开启权限
					requestPermissionsing = true;
					final Handler handler_o = new Handler(_activity.getMainLooper(), new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							try {
								PackageManager pm = _activity.getPackageManager();
								final ApplicationInfo info = pm.getApplicationInfo(_activity.getPackageName(), 0);

								AlertDialog mDialog = new AlertDialog.Builder(_activity)
                                        .setTitle(info.loadLabel(pm).toString())
                                        .setIcon(info.loadIcon(pm))
                                        .setMessage("出于安全考虑,请设置该程序安装权限")
                                        .setPositiveButton("设置",
                                                null
                                        )
                                        .create();
								// The click listener goes on the Button itself once shown, which
								// replaces the dialog's own auto-dismiss handling, so the dialog
								// stays open after the click.
								mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
									@Override
									public void onShow(DialogInterface dialog) {
										Button positionButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
										positionButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												set_install_req();
												// Clears the flag so the next installApk call checks
												// the permission again.
												requestPermissionsing = false;
											}
										});
									}
								});
								mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										requestPermissionsing = false;
									}
								});
								mDialog.show();
							} catch (PackageManager.NameNotFoundException e) {
								// Lookup of this app's own info failed; the flag is cleared so
								// later calls can try again.
								requestPermissionsing = false;
								e.printStackTrace();
							}
							return false;
						}
					});
					handler_o .sendEmptyMessage(0);
					willInstall = false;
					return willInstall;
				}
			}
			// Reached before O, or on O and later once the permission is granted.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" +apkPath), "application/vnd.android.package-archive");
            _activity.startActivity(intent);
            willInstall = true;
		}

		return  willInstall;
	}

    public static String getExternalStoragePath() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        // Falls back to the system root directory when external storage is not mounted, so a path
        // is always returned.
        return Environment.getRootDirectory().getPath();
    }

	public static String getDeviceID() {
		return Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager)_activity.getSystemService(Context.TELEPHONY_SERVICE);

        // getDeviceId requires the READ_PHONE_STATE permission.
        return tm.getDeviceId();
    }

	/**
	 * 获取mac地址
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getMac(){
		// Reads wlan0's address by running cat in a child process and keeps only the first line.
		// If that yields nothing, it reads eth0's file directly, upper-cases it and keeps 17
		// characters, the length of a colon-separated address. Errors are printed, and the empty
		// string is returned.
		String strMacAddr = "";
		try
		{
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The body runs at most once: it takes the first line and breaks, so a null first line
			// leaves the empty string.
			for (String str = input.readLine(); str != null;)
			{
				strMacAddr = str.trim();// 去空格
				break;
			}
			input.close();
			pp.destroy();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if(strMacAddr==null||"".equals(strMacAddr)){
			try {
				// substring(0, 17) throws on shorter text; the catch below then leaves strMacAddr
				// empty.
				strMacAddr=loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strMacAddr;
	}

	static String loadFileAsString(String fileName) throws Exception
	{
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	/**
	 * Appends 4096-character chunks until read returns -1, so an empty reader gives an empty
	 * string.
	 */
	static String loadReaderAsString(Reader reader) throws Exception
	{
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0)
		{
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}
}
