/*
 * Resolves storage locations and keeps small text records on disk: the last account, device info
 * and a value the methods call UUID. The path helpers pick a directory from the external storage
 * state, and each save or read method builds a File from them, creates missing parents, then
 * writes or reads the whole file. The isSdCard flag on each pair picks the location, so a value
 * saved with one flag can only be read back with the same flag. The save and read methods log and
 * swallow failures: writers give no signal, and readers return an empty string.
 */
package com.game.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * SuppressLint("NewApi") turns off lint's API-level check for the whole class; the only runtime
 * version check is the SDK_INT test in getFileUri.
 */
@SuppressLint("NewApi") public class FilesUtil {
    /**
     * Returns cachename under a root directory without creating anything on disk. The download
     * cache directory is used only when external storage is both not mounted and removable, for
     * example getDownloadCacheDirectory()/username.txt. In every other state the external storage
     * root is used, including when storage is unmounted but non-removable.
     */
    public static File getExternalRoot(String cachename) {
        String cachePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            cachePath = Environment.getDownloadCacheDirectory().getPath();
        } else {
            cachePath = Environment.getExternalStorageDirectory().getPath();
        }
        return new File(cachePath, cachename);
    }

    /*
     * 优先使用外部缓存目录，否则使用内部缓存目录
     */
    public static File getDiskCacheDir(Context context, String cachename) {
        String cachePath = "";
        // A null context returns null before any storage call, so callers must handle a null File.
        if (context == null) return null;
        // This is the exact negation of getExternalRoot's test. When storage is mounted or
        // non-removable, the external cache dir is preferred, then the internal cache dir, then
        // "".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            //使用context.getExternalCacheDir()来获取，不可用时退回context.getCacheDir()
            cachePath = context.getExternalCacheDir() != null ? context.getExternalCacheDir().getPath() : context.getCacheDir() != null ? context.getCacheDir().getPath() : "";
        } else {
            //getCacheDir()方法用于获取/data/data/<application package>/cache目录
            cachePath = context.getCacheDir().getPath();
        }
        // The separator is added even when cachePath is "", so the last fallback is a root-level
        // path, for example "/img" for cachename "img".
        return new File(cachePath + File.separator + cachename);
    }

    /**
     * Picks a files directory. When storage is mounted or non-removable, internal getFilesDir() is
     * preferred. The external files dir is consulted only when getFilesDir() is null and
     * getExternalCacheDir() is non-null.
     */
    public static File getDiskFileDir(Context context, String cachename) {
        String cachePath = "";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // A null context in this branch leaves cachePath as "", so the result is "/" plus
            // cachename.
            if (context != null) {
                cachePath = context.getFilesDir() == null ? !(context.getExternalCacheDir() == null) ? context.getExternalFilesDir("").getPath() : "" : context.getFilesDir().getPath();
            }
        } else {
            //context.getFilesDir()的位置：手机内存：data/data/应用包名/files
            //context.getExternalFilesDir("") ：sdcard/android/data/应用包名/files
            cachePath = context.getFilesDir().getPath();
        }

        return new File(cachePath + File.separator + cachename);
    }

    public static Uri getFileUri(Context context, File file, String typeStr) {
        Uri mUri = null;
        try {
            if (!TextUtils.isEmpty(typeStr)) {
                if ("RegisterSuccess".equals(typeStr)) {//注册成功界面
                    mUri = Uri.fromFile(file);
                } else {
                    mUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
                }
            } else {
                mUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
            }
        } catch (Exception e) {
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // paths. That exception is logged here and null is returned, so callers must check for
            // null.
            Log.e("catch", "err", e);
        }
        return mUri;
    }


    /*
     * @purpose  保存最后一次登录账户信息
     * @param context
     * @param content
     * @param isSdCard
     */
    public static void saveLastAccountFile(Context context, String content, int isSdCard) {
        FileOutputStream fos = null;
        try {
            File file = null;
            // isSdCard == 1 writes to the external storage root; any other value writes to the
            // app's files dir through getDiskFileDir.
            if (isSdCard == 1) file = getExternalRoot("username.txt");
            else file = getDiskFileDir(context, "username.txt");
            if (!file.exists()) {
                // Parents are created first because createNewFile throws IOException when the
                // folder is missing.
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            // FileOutputStream opened without append truncates the file, so each save replaces the
            // previous account entirely.
            fos = new FileOutputStream(file);
            // getBytes() uses the platform default charset, the same one readAccountFile's new
            // String(bytes) decodes with, so the two must change together.
            fos.write(content.getBytes());
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
    }


    /*
     * @purpose  读取上次登录的用户信息
     * @param context
     * @param isSdCard
     */
    public static String readAccountFile(Context context, int isSdCard) {
        String result = "";
        FileInputStream inputStream = null;
        File file = null;
        try {
            if (isSdCard == 1) file = getExternalRoot("username.txt");
            else file = getDiskFileDir(context, "username.txt");
            // A missing file is created empty, but its parents are not, so a first read returns ""
            // and later reads find the file.
            if (!file.exists()) file.createNewFile();

            inputStream = new FileInputStream(file);
            // The whole file is taken in one read into a buffer sized by available().
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            result = new String(bytes);
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
        // Stays "" when any step before the decode throws.
        return result;
    }

    /*
     * @purpose  保存设备信息
     * @param context
     * @param content
     */
    public static void saveDeviceInfoFile(Context context, String content) {
        FileOutputStream fos = null;
        try {
            // Device info always goes to the external storage root, with no isSdCard choice. Each
            // call overwrites earlier content.
            File file =  getExternalRoot("device.txt");
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
    }


    /*
     * @purpose  保存uuid
     * @param context
     * @param content
     * @param isSdCard
     */
    public static void saveToUUID(Context context, String content, int isSdCard) {
        OutputStreamWriter outputStream = null;
        try {
            // saveToUUID, readUUIDFile and checkExistsFile all build the same subfolder path, with
            // a file name taken from Md5Util.md5 on a fixed string, so the three must stay in
            // step.
            String md5Str = Md5Util.md5("qifeng_uuid");
            File file = null;
            if (isSdCard == 1) file = getExternalRoot("qifeng/" + md5Str + ".txt");
            else file = getDiskFileDir(context, "qifeng/" + md5Str + ".txt");
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            // The content is written as UTF-8 to match the reader in readUUIDFile. Because the
            // stream truncates, append here only writes content into a file that starts empty.
            outputStream = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            outputStream.append(content);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
    }


    /*
     * @purpose  读取UUID
     * @param context
     * @param isSdCard
     */
    public static String readUUIDFile(Context context, int isSdCard) {
        // Lines are joined with no separator because readLine strips terminators, so "ab\ncd"
        // reads back as "abcd".
        StringBuffer sb = new StringBuffer();
        String result = "";
        File file = null;
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            String md5Str = Md5Util.md5("qifeng_uuid");
            if (isSdCard == 1) file = getExternalRoot("qifeng/" + md5Str + ".txt");
            else file = getDiskFileDir(context, "qifeng/" + md5Str + ".txt");
            // Reading creates the file and its folder when missing. After a first read,
            // checkExistsFile returns true even though nothing was saved.
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            inputStream = new FileInputStream(file);
            streamReader = new InputStreamReader(inputStream, "utf-8");
            reader = new BufferedReader(streamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
            // Returning from inside try still runs the finally block, which closes the readers.
            return result;
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            try {
                if(reader != null){
                    reader.close();
                }
                if(streamReader != null)streamReader.close();
                if(inputStream != null)inputStream.close();
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }
        // Reached only after an exception was caught.
        return "";
    }

    /**
     * Reports whether the UUID file exists at the location picked by isSdCard, without creating
     * it. It must run before readUUIDFile to mean anything, since that read creates an empty file.
     */
    public static boolean checkExistsFile(Context context, int isSdCard) {
        File file = null;
        String md5Str = Md5Util.md5("qifeng_uuid");
        if (isSdCard == 1) file = getExternalRoot("qifeng/" + md5Str + ".txt");
        else file = getDiskFileDir(context, "qifeng/" + md5Str + ".txt");
        return file.exists();
    }
}
