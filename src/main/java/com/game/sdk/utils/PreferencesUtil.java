/*
 * Persists SDK state in SharedPreferences. Scalar values (init status, UUID, IMEI, captcha vendor
 * code, screen view, a member id) share the private file "game_pay_sdk". The first-install flag
 * lives in the "config" file. The bean methods store any Serializable object as Base64 text in a
 * file named after its own key. Writes use apply(), which updates memory at once and writes to
 * disk in the background, so a read right after a save sees the new value.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class PreferencesUtil implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private static final String PREFS_NAME = "game_pay_sdk";

	private static final String INIT_STATUS_KEY = "INIT_STATUS";

	private static final String IMEI_KEY = "IMEI";

	private static final String MYUUID_KEY = "MYUUID";

	/**
	 * Written by savecaptcha_vendor; getcaptcha_vendor reads an absent value as 1.
	 */
	private static final String ORTHERCODE_KEY = "ORTHERCODE";

	public static final String USEINFOBEANKEY = "userInfobean";

	//是否安装标记
	public static final String CONFIG = "config";
	public static final String ISFIRST_INSTALL = "isfirst_install_config";

	/**
	 * 保存初始化状态到sharedpreferences
	 * 
	 * @param status
	 * @param atx
	 */
	public static void saveInitedStatus(boolean status, Context atx)
	{
		atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(INIT_STATUS_KEY, status).apply();
	}

	public static boolean getInitStatus(Context atx)
	{
		// Only this getter accepts a null context, returning false; the other helpers dereference
		// the context directly.
		return atx != null ? atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(INIT_STATUS_KEY, false) : false;
	}

	public static void saveMyUUid(String uuid, Context atx)
	{
		atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(MYUUID_KEY, uuid).apply();
	}

	public static String getMyUUid(Context atx)
	{
		return atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(MYUUID_KEY, "");
	}

	public static void savecaptcha_vendor(int status, Context atx)
	{
		atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(ORTHERCODE_KEY, status).apply();
	}

	public static int getcaptcha_vendor(Context atx)
	{
		return atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(ORTHERCODE_KEY, 1);
	}

	public static void saveImei(String imei, Context atx)
	{
		atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(IMEI_KEY, imei).apply();
	}

	public static String getImei(Context atx)
	{
		return atx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(IMEI_KEY, "");
	}

	public static void savecreenView(Context context, int screenView)
	{
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("screenView", screenView).apply();
	}

	public static int readScreenView(Context context)
	{
		// With no stored value, the screen view reads as 1.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("screenView", 1);
	}

	public static void saveaddlog_memid(Context context, String memId)
	{
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("addlog_memid", memId).apply();
	}

	public static String readaddlog_memid(Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("addlog_memid", "");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{

	}

	public static void saveISFIRST_INSTALL(Context context, boolean isfrist)
	{
		context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putBoolean(ISFIRST_INSTALL, isfrist).apply();
	}

	public static boolean readISFIRST_INSTALL(Context context)
	{
		// Reads false until saveISFIRST_INSTALL has stored true.
		return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getBoolean(ISFIRST_INSTALL, false);
	}

	public static void saveSharedPreferencesBean(Context context, Object object, String key)
	{
		// The key names both the preferences file and the entry inside it, so each bean gets a
		// file of its own.
		SharedPreferences sharedPreferences = context.getSharedPreferences(key, //
				Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try
		{
			oos = new ObjectOutputStream(baos);
			// The object and everything it references must be Serializable. Otherwise writeObject
			// throws NotSerializableException, an IOException that the empty handler below
			// swallows, leaving the previously stored value in place.
			oos.writeObject(object);

			String userBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putString(key, userBase64);
			editor.apply();
		}
		catch (IOException e)
		{

		}
	}

	public static void deleteBean(Context context, String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(key, //
				Context.MODE_PRIVATE);
		// Clears the whole file named by key; with the layout above, that removes exactly that one
		// bean.
		sharedPreferences.edit().clear().apply();
	}

	public static Object readsharedPreferencesBean(Context context, String key)
	{
		// 读取字节
		byte[] base64;
		Object bean = null;
		try
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences(key, //
					Context.MODE_PRIVATE);
			// A missing key yields "", which decodes to zero bytes. The ObjectInputStream
			// constructor then hits the end of the stream and throws an IOException, so the method
			// logs it and returns null.
			String productBase64 = sharedPreferences.getString(key, "");
			base64 = Base64.decodeBase64(productBase64.getBytes());
			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			// 再次封装
			ObjectInputStream ois;
			try
			{
				ois = new ObjectInputStream(bais);
				// 读取对象
				try
				{
					// The caller must cast the result; a class that cannot be found or a damaged
					// stream also ends in null.
					bean = ois.readObject();
				}
				catch (ClassNotFoundException e)
				{
					Log.e("catch", "err: ", e);
				}

			}
			catch (StreamCorruptedException e)
			{
				Log.e("catch", "err: ", e);
			}
			catch (IOException e)
			{
				Log.e("catch", "err: ", e);
			}
		}
		catch (Exception e)
		{
			Log.e("catch", "err: ", e);
		}

		return bean;
	}
}
