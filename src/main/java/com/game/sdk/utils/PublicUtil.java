/*
 * Small UI helpers: click throttling, a soft-keyboard check, and turning an 18-character ID string
 * into JSON with the holder's age. isFastClick and isDubClick both read and overwrite the static
 * lastClickTime, so a call to one changes the next result of the other. The age path runs
 * extractBirthday, then calculateAge, and buildBirthdayAndAgeJson wraps the result.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicUtil
{
	private static final int FAST_CLICK_INTERVAL = 1000;

	private static long lastClickTime;

	// 点击数过多 防止卡顿
	private static final int DUB_CLICK_INTERVAL = 1000;
	private static int clickCount = 0;

	public static boolean isFastClick()
	{
		long time = System.currentTimeMillis();
		// True when less than 1000 ms have passed since the previous call to either click method.
		// The time is stored even when the result is true, so steady tapping stays blocked.
		boolean flag = (time - lastClickTime) < FAST_CLICK_INTERVAL ? true : false;
		lastClickTime = time;
		return flag;
	}

	public static boolean isDubClick(int clicknum)
	{
		long time = System.currentTimeMillis();
		if ((time - lastClickTime) >= DUB_CLICK_INTERVAL)
		{
			// With clicknum 3 and taps under a second apart, the count goes 0, 1, 2, 3 and only
			// the fourth tap returns true. A pause of 1000 ms or more resets the count to 0. A
			// clicknum of 0 makes the modulo throw ArithmeticException.
			clickCount = 0;
		}
		else
		{
			clickCount++;
		}
		lastClickTime = time;
		boolean repeated = (clickCount != 0) ? true : false;
		boolean onNth = (clickCount % clicknum == 0) ? true : false;
		repeated &= onNth;
		if (repeated)
		{
			Logger.msg("点击2次" + clickCount);
			return true;
		}

		return false;
	}

	public static boolean isSoftShowing(Activity activity)
	{
		// 获取当前屏幕的大小
		int screenHeight = activity.getWindow().getDecorView().getHeight();
		// 获取view的位置
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The keyboard counts as open when the visible frame ends above two thirds of the decor
		// height. For example, a height of 1800 gives 1200, so a frame bottom of 1000 returns
		// true.
		return screenHeight * 2 / 3 > rect.bottom;
	}

	/**
	 * 根据出生日期(yyyyMMdd)算出当前年龄
	 */
	private static int calculateAge(String birthday, Context mContext)
	{
		int age = 0;
		// 出生日期为空
		if (TextUtils.isEmpty(birthday))
		{
			age = 0;
			return age;
		}
		// "-1" comes through unchanged from extractBirthday as a marker and is returned as age -1.
		if ("-1".equals(birthday))
		{
			age = -1;
			return age;
		}
		Date birthDate;

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

		try
		{
			birthDate = df.parse(birthday);
			Calendar fromCalendar = Calendar.getInstance();//

			// A birthday later than now shows a toast and yields 0; a string that fails to parse
			// also falls through to 0.
			if (fromCalendar.getTime().before(birthDate))
			{
				Toast.makeText(mContext, "出生日期不能在当今日期之后！", Toast.LENGTH_SHORT).show();
				age = 0;
				return age;
			}
			int yearNow = fromCalendar.get(Calendar.YEAR);
			int monthNow = fromCalendar.get(Calendar.MONTH);
			int dayOfMonthNow = fromCalendar.get(Calendar.DAY_OF_MONTH);
			fromCalendar.setTime(birthDate);
			int yearBirth = fromCalendar.get(Calendar.YEAR);
			int monthBirth = fromCalendar.get(Calendar.MONTH);
			int dayOfMonthBirth = fromCalendar.get(Calendar.DAY_OF_MONTH);

			// The year difference drops by one unless this year's birthday has already passed. For
			// example, a difference of 30 with a birth month later than the current month gives
			// 29. Calendar.MONTH is zero-based on both sides, so the comparison holds.
			age = yearNow - yearBirth;
			/**
			 * 如果当前月份小于生日的月份 如果当前月份等于生日的月份 并且当前日期也小于生日的日期 则年龄需要减一
			 */
			if (monthNow > monthBirth)
			{
			}
			else if (monthNow == monthBirth)
			{
				if (dayOfMonthNow >= dayOfMonthBirth)
				{

				}
				else
				{
					age--;
				}
			}
			else
			{
				age--;
			}
			return age;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return age;
	}

	private static String extractBirthday(String idcard)
	{
		String str = "";
		if ("-1".equals(idcard))
		{
			str = "-1";
			return str;
		}

		// 身份证为空
		if (TextUtils.isEmpty(idcard))
		{
			return str;
		}

		if (idcard.length() != 18)
		{
			return str;
		}

		if (idcard.length() > 14)
		{
			// Characters at indices 6 to 13 of an 18-character input form the eight digits that
			// calculateAge parses as yyyyMMdd; any other length returns "".
			str = idcard.substring(6, 14);
			return str;
		}
		return str;
	}

	public static String buildBirthdayAndAgeJson(String idNoStr, Context mContext)
	{
		int age = calculateAge(extractBirthday(idNoStr), mContext);
		JSONObject jsonObj = new JSONObject();
		try
		{
			// The JSON holds the raw input under "drvId" and the age. The age is 0 for empty,
			// wrong-length, unparsable or future input, and -1 for "-1".
			jsonObj.put("drvId", idNoStr);
			jsonObj.put("age", age);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

}
