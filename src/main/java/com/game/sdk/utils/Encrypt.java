/*
 * Turns strings into a numeric text format and back, and gzips or gunzips byte data. encode
 * Base64-encodes the text and shifts each character by a character of YTAppService.keyChars,
 * picked with DataSafeUtil.code as an offset. It then writes the shifted codes as decimal numbers,
 * and decode and decode2 reverse this for two marker pairs. readNetStream and computeData chain
 * these steps for incoming streams and outgoing bodies, so a round trip needs the same keyChars
 * and code on both sides.
 */
package com.game.sdk.utils;

import android.util.Log;

import com.game.sdk.YTAppService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Description: 字符串加解密。
 */
public class Encrypt {
	public static final String START_WORD = "z";
	public static final String INSERT_WORD = "_";
	public static final String END_WORD = "m";

	/**
	 * 加密算法：对字符串做base64编码，得到一个新的字符串，再对新编码出做加密算法
	 * 主要是为了兼容部分特殊格式字符串，比如json串
	 * 
	 * @param str
	 * @return
	 */
	public static String encode(String str) {
		char[] keyChar = YTAppService.keyChars;
		if (str == null) {
			return "";
		} else {
			//先对字符串编码
			str = Encrypt.encodeStr(str);
			StringBuffer sb = new StringBuffer();
			char strs[] = str.toCharArray();
			sb.append(START_WORD);
			for (int i = 0; i < strs.length; i++) {
				// Example: at i = 2 with code 5, the key is keyChar[7 % length]; if that is 'a'
				// (97) and the text character is 'Q' (81), the token written is 178.
				int charCode = strs[i]
						+ keyChar[(DataSafeUtil.code + i) % keyChar.length];
				sb.append(charCode);
				sb.append(INSERT_WORD);
			}
			// Drops the separator after the last token, so the output ends "…_190m" and not
			// "…_190_m".
			sb.deleteCharAt(sb.length() - 1);
			sb.append(END_WORD);
			return sb.toString();
		}
	}

	/**
	 * 解密算法，由上面编码算法可以理解，这里首先要做解密操作，然后对解密后的结果，再做base64解码
	 * 
	 * @param str
	 * @return
	 */
	public static String decode(String str) {
		char[] keyChar = YTAppService.keyChars;
		if (str == null) {
			return null;
		} else if (!str.startsWith(START_WORD) || !str.endsWith(END_WORD)) {
			return "";
		} else {
			// Strips exactly one marker from each end; every token left must parse as an integer,
			// or Integer.parseInt throws out of this method.
			StringBuffer sb = new StringBuffer(str);
			sb.deleteCharAt(0);
			sb.deleteCharAt(sb.length() - 1);
			String substr = sb.toString();
			String strs[] = substr.split(INSERT_WORD);
			StringBuffer sb2 = new StringBuffer();
			for (int i = 0; i < strs.length; i++) {
				// Uses the same key-position rule as encode, so the text comes back only with the
				// same keyChars and DataSafeUtil.code that produced it.
				int charCode = Integer.parseInt(strs[i])
						- keyChar[(DataSafeUtil.code + i) % keyChar.length];
				char mchar = (char) charCode;
				sb2.append(mchar);
			}
			str = sb2.toString();
			str = decodeStr(str);
			return str;
		}
	}
	
	/**
	 * 第二套密码加解密规则
	 */
	private static final String START_WORD_2 = "x";
	private static final String END_WORD_2 = "y";
	/**
	 * Works like decode but expects the "x" and "y" markers; text wrapped in "z" and "m" returns
	 * an empty string here.
	 */
	public static String decode2(String str) {
		char[] keyChar = YTAppService.keyChars;
		if (str == null) {
			return null;
		} else if (!str.startsWith(START_WORD_2) || !str.endsWith(END_WORD_2)) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer(str);
			sb.deleteCharAt(0);
			sb.deleteCharAt(sb.length() - 1);
			String substr = sb.toString();
			String strs[] = substr.split(INSERT_WORD);
			StringBuffer sb2 = new StringBuffer();
			for (int i = 0; i < strs.length; i++) {
				int charCode = Integer.parseInt(strs[i])
						- keyChar[(DataSafeUtil.code + i) % keyChar.length];
				char mchar = (char) charCode;
				sb2.append(mchar);
			}
			str = sb2.toString();
			str = decodeStr(str);
			return str;
		}
	}

	

	/**
	 * Description 解码字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String decodeStr(String str) {
		byte[] bytes = null;
		String result = "";
		// Both conversions here use the platform default charset, while readFromNetStream reads
		// UTF-8.
		bytes = new String(str).getBytes();
		bytes = Base64.decodeBase64(bytes);
		result = new String(bytes);

		return result;
	}

	public static String encodeStr(String str) {
		byte[] bytes = null;
		String result = "";
		bytes = str.getBytes();
		bytes = Base64.encodeBase64Chunked(bytes);
		result = new String(bytes);
		return result;
	}

	/**
	 * Description 压缩数据
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] compress(byte[] data) {
		byte[] output = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			compress(in, out);
			// compress(in, out) has already closed out through the gzip stream; the bytes are
			// taken first, and the later flush and close do nothing on a ByteArrayOutputStream.
			output = out.toByteArray();
			out.flush();
			out.close();
			in.close();
		} catch (Exception e) {
			Logger.msg("\u6570\u636e\u538b\u7f29\u5f02\u5e38\uff01");
			Log.e("catch", "err: ", e);
			// Any failure gives null, which computeData then returns as is.
			output = null;
		}
		return output;
	}

	public static void compress(InputStream in, OutputStream out)
			throws IOException {
		GZIPOutputStream gzipOut = new GZIPOutputStream(out);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf, 0, buf.length)) != -1) {
			gzipOut.write(buf, 0, len);
		}
		// finish writes the gzip trailer; close then also closes the caller's output stream.
		gzipOut.finish();
		gzipOut.close();
	}

	public static String readNetStream(InputStream is, boolean isDecode,
			boolean isZip) {

		String result = "";
		// Example: with isZip and isDecode both true the stream is gunzipped first and then
		// decoded; a null from reading reaches decode, which returns null.
		if (isZip) {
			result = unzip(is);
		} else {
			result = readFromNetStream(is);
		}
		if (isDecode) {
			result = decode(result);
		}
		return result;
	}

	public static String readFromNetStream(InputStream is) {
		try {
			byte data[] = new byte[1024];
			int len;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (-1 != (len = is.read(data))) {
				bos.write(data, 0, len);

			}
			// The whole stream is read to its end before the UTF-8 conversion; an IOException
			// gives null.
			String content = bos.toString("utf-8");
			return content;
		} catch (IOException e) {
			Log.e("catch", "err: ", e);
		}
		return null;
	}

	public static String unzip(InputStream is) {

		try { // 得到输入流
			if (is != null) {
				GZIPInputStream gzipIn = new GZIPInputStream(
						new BufferedInputStream(is));// 用GZIPInputStream包装
				Log.i("kd", "\u6587\u4ef6\u89e3\u538b\u4e2d1\u3002\u3002\u3002");
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize]; // 取出来的数据暂时放到这里在写到输出流

				int count = -1;
				ByteArrayOutputStream out = new ByteArrayOutputStream(); // 输出流

				// Reads until the gzip stream reports its end; the text is built with the platform
				// default charset.
				while ((count = gzipIn.read(buffer)) > 0) { // 从输入流取数据
					out.write(buffer, 0, count);
				}

				gzipIn.close();
				out.close();
				return new String(out.toByteArray()); // 输出流保存的数据转为字符串
			} else {
				Logger.msg("\u6ca1\u6709\u8f93\u5165\u6d41========");
				return null;
			}

		} catch (IOException e) {
			Logger.msg("\u89e3\u538b\u6587\u4ef6\u5f02\u5e38:" + e.getMessage());
			Log.e("catch", "err: ", e);
		}
		return null;
	}

	public static byte[] computeData(String result, boolean isEncode,
			boolean isZip) {
		// Encodes first and gzips second, the reverse of readNetStream, so the receiver unzips
		// before decoding.
		if (isEncode) {
			result = Encrypt.encode(result);
		}

		if (isZip) {
			return Encrypt.compress(result.getBytes());
		}

		return result.getBytes();
	}
}
