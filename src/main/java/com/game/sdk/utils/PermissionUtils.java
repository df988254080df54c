/*
 * Checks and requests Android runtime permissions. Each request method first calls
 * selfPermissionGranted. When the permission is held, it calls the callback's hasPermission at
 * once. Otherwise it opens the system dialog and returns, and the answer reaches the Activity's
 * onRequestPermissionsResult under that method's request code. On the request path the context
 * must be an Activity, because it is cast before ActivityCompat.requestPermissions.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.floatview.FloatWindow;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils
{
	/**
	 * The codes 0x20, 0x10, 0x30 and 0x40 (32, 16, 48, 64) are distinct, so the result handler can
	 * tell which request a reply belongs to.
	 */
	public static final int REQUESTCODE = 0x20;// 权限请求码

	public static final int REQUESTCODESTORAGE = 0x10;// 权限请求码

	public static final int REQUESTCODEPhONESTATE = 0x30;
	
	public static final int REQUESTCODEPhONESTATEANDSTORAGE = 0x40;// 权限请求码

	/**
	 * 申请权限
	 */
	public static void requestPermissionsPhoneState(Context acontext, String permission, PermissionCallback pc)
	{
		if (acontext != null)
		{
			boolean selfPermissionGranted = selfPermissionGranted(acontext, permission);
			if (!selfPermissionGranted)
			{
				Logger.msg("申请权限");
				// The callback is not invoked on this path; the grant or denial arrives later with
				// code 0x30.
				ActivityCompat.requestPermissions((Activity) acontext, new String[]{permission}, REQUESTCODEPhONESTATE);
			}
			else
			{
				Logger.msg("有权限");
				if (pc != null)
					pc.hasPermission();
			}
		}
	}
	/**
	 * 申请权限
	 */
	public static void requestPermissionsStorage(Context acontext, String permission, PermissionCallback pc)
	{
		if (acontext != null)
		{
			boolean selfPermissionGranted = selfPermissionGranted(acontext, permission);
			if (!selfPermissionGranted)
			{
				Logger.msg("申请权限");
				ActivityCompat.requestPermissions((Activity) acontext, new String[]{permission}, REQUESTCODESTORAGE);
			}
			else
			{
				Logger.msg("有权限直接下一步");
				if (pc != null)
					pc.hasPermission();
			}
		}
	}

	public static void requestPermissions(Context acontext, String permission, PermissionCallback pc)
	{
		if (acontext != null)
		{
			boolean selfPermissionGranted = selfPermissionGranted(acontext, permission);
			if (!selfPermissionGranted)
			{
				Logger.msg("申请权限");
				ActivityCompat.requestPermissions((Activity) acontext, new String[]{permission}, REQUESTCODE);
			}
			else
			{
				Logger.msg("有权限直接下一步");
				if (pc != null)
					pc.hasPermission();
			}
		}
	}
	
	public static void requestPermissionsArray(Context acontext, PermissionCallback pc)
	{
		if (acontext != null)
		{
			// missing only decides whether to ask; the request passes the full ps array, so the
			// dialog covers both permissions and replies with code 0x40.
			String[] ps={Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
			List<String> missing=new ArrayList<>();
			missing.clear();
			for (int i = 0; i < ps.length; i++) {
				if(!checkPermissions(acontext, ps[i]))
				{
					missing.add(ps[i]);
				}
			}
			if(missing.size()>0)
			{
				Logger.msg("申请权限");
				ActivityCompat.requestPermissions((Activity) acontext, ps, REQUESTCODEPhONESTATEANDSTORAGE);
			}
			else
			{
				Logger.msg("有权限直接下一步");
				if (pc != null)
					pc.hasPermission();
			}
		}
	}
	
	//相关检查
	public static boolean checkPermissions(Context acontext, String permission)
	{
		return selfPermissionGranted(acontext, permission);
	}
	
	/**
	 * 判断是否有某项权限
	 * 
	 * @param permission
	 *            权限
	 */
	public static boolean selfPermissionGranted(Context acontext, String permission)
	{
		// For Android < Android M, self permissions are always granted.
		boolean result = true;

		// Below API 23, permissions are granted at install, so result keeps its default of true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Apps targeting 23 or higher use ContextCompat.checkSelfPermission. Older targets go
			// through PermissionChecker, which also takes app-op state into account.
			if (getTargetSdkVersion(acontext) >= Build.VERSION_CODES.M)
			{
				// targetSdkVersion >= Android M, we can
				// use Context#checkSelfPermission
				result = ContextCompat.checkSelfPermission(acontext, permission) == PackageManager.PERMISSION_GRANTED;
				Logger.msg("selfPermissionGranted？？" + permission + "===" + result);
			}
			else
			{
				// targetSdkVersion < Android M, we have to use
				// PermissionChecker
				result = PermissionChecker.checkSelfPermission(acontext, permission) == PermissionChecker.PERMISSION_GRANTED;
			}
		}

		return result;
	}

	private static int getTargetSdkVersion(Context context)
	{
		// 19 is the fallback for a null context or a package that is not found, and it routes
		// selfPermissionGranted to the PermissionChecker branch.
		int targetSdkVersion = 19;
		if (context != null)
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo info;
			try
			{
				info = pm.getPackageInfo(context.getPackageName(), 0);
				targetSdkVersion = info.applicationInfo.targetSdkVersion;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return targetSdkVersion;
	}

	private static void logFloatWindowPermission(Activity activity)
	{
		// Only logs whether FloatWindow reports the overlay permission; nothing is requested or
		// returned.
		if (FloatWindow.checkFloatPermission(activity))
		{
			Logger.msg("浮窗权限开启");
		}
		else
		{
			Logger.msg("浮窗权限未开启");
		}
	}
}
