/*
 * Rounds and trims amounts by formatting them with DecimalFormat and US symbols, so the separator
 * is always a dot, then parses the text back when a number is needed. The two four-decimal methods
 * first round to four places and then cut the text to two, while the other two round straight to
 * two places or to a whole number.
 */
package com.game.sdk.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonUtil {
	
	/**
	 * 处理orderrate转换后精度问题
	 * @param orderRate
	 * @return
	 */
	public static String calculateProfit(double orderRate){
		DecimalFormat format=  new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US)); 
		String orderRatestr = format.format(orderRate);
		// The #.0000 pattern prints no leading zero: 0.25 becomes ".2500", which this turns into
		// "0.2500".
		if(".".equals(orderRatestr.substring(0, 1))){
			orderRatestr = "0"+orderRatestr;
		}
		int dotIndex = indexOf(orderRatestr, ".");
		// Keeps two digits after the dot by cutting, not rounding: 2.71828 formats as "2.7183" and
		// is returned as "2.71".
		return orderRatestr.substring(0, dotIndex+3);
	}
	
	/**
	 * 处理orderrate转换后精度问题
	 * @param orderRate
	 * @return
	 */
	public static double calculateProfitDoub(double orderRate){
		DecimalFormat format=  new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US)); 
		String orderRatestr = format.format(orderRate);
		if(".".equals(orderRatestr.substring(0, 1))){
			orderRatestr = "0"+orderRatestr;
		}
		int dotIndex = indexOf(orderRatestr, ".");
		// Same cut as calculateProfit, parsed back to a double, so 2.71828 gives 2.71.
		if (!TextUtils.isEmpty(orderRatestr)) {
			orderRatestr =  orderRatestr.substring(0, dotIndex+3);
		} else {
			return 0;
		}
		
		if (!TextUtils.isEmpty(orderRatestr)) {
			return Double.parseDouble(orderRatestr);
		}
		return 0;
	}
	
	
	/**
	 * 保留两位小数点
	 * @param orderRate
	 * @return
	 */
	public static double calaulateProfit(double orderRate) {
		// Rounds to two decimals in DecimalFormat's default half-even mode: 1.234 gives "1.23" and
		// then 1.23.
		DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)); 
		String orderRatestr = format.format(orderRate);

		return Double.parseDouble(orderRatestr);
	}
	
	/**
	 * 保留0位小数点
	 * @param orderRate
	 * @return
	 */
	public static double calaulateProfitInt(double orderRate) {
		// Rounds half-even to a whole number, so 2.5 gives 2 and 3.5 gives 4; the parsed int is
		// widened to double.
		DecimalFormat format = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US)); 
		String orderRatestr = format.format(orderRate);

		return Integer.parseInt(orderRatestr);
	}
	
	
	
	  /**
     * 返回子字符串在字符串中首次出现的索引（第一个字符的索引为 0），不检查最后一个可能的位置
     * @param str 大字符串
     * @param subStr 子字符串
     * @return 子字符串在字符串中首次出现的索引，没有找到返回 -1
     */
    private static int indexOf(String str, String subStr)
    {
        // In the callers the dot is still found, because the four fixed decimals always follow it.
        for (int i = 0; i < str.length() - subStr.length(); i++)
        {
            int j = 0;
            for (; j < subStr.length(); j++)
            {
                char a = str.charAt(i + j);
                char b = subStr.charAt(j);
                if (a != b)
                {
                    break;
                }
            }
            if (j == subStr.length())
            {
                return i;
            }
        }
        return -1;
    }

}
