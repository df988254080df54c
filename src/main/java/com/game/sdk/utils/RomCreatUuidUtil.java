/*
 * Keeps one identifier string mirrored across three stores: the app's preferences, a file written
 * with mode 2, and a file written with mode 1. The mode 1 file is only read or written when
 * WRITE_EXTERNAL_STORAGE is granted. getMyuuid checks the stores in the order preferences, mode 2
 * file, mode 1 file. The first non-empty value it finds is written back to the other reachable
 * stores that are empty or differ. Only when none holds a value does createUuid build a new
 * identifier and save it to all of them.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTAppService;

import java.util.UUID;

public class RomCreatUuidUtil {

    // 获取时间戳
    private static String currentTimeString() {
        return Long.toString(System.currentTimeMillis());
    }

    // 获取 UUID 并去除 (-)
    private static String randomUuidString() {
        UUID randomUUID = UUID.randomUUID();
        String strRandomUUID = randomUUID.toString();
        strRandomUUID = strRandomUUID.replace("-", "");
        return strRandomUUID;
    }

    // 获取八位随机数
    private static String randomDigits() {
        // Math.random() is in [0,1), so (r*9+1)*10^7 lies in [10000000, 100000000) and the cast
        // always yields exactly eight digits; r = 0.5 gives 5.5*10^7 = 55000000.
        int digits = (int) ((Math.random() * 9 + 1) * 10000000);
        return String.valueOf(digits);
    }

    private static String createUuid(Context context) {
        Logger.msg("要创建新的UUID了");
        StringBuilder uud = new StringBuilder();
        // The result is this prefix followed by the MD5 of the seed. The whole string is
        // upper-cased afterwards, so any letters in the digest become uppercase.
        uud.append("I0D-");
        StringBuilder seed;
        seed = new StringBuilder();
        // The seed joins the millisecond time, the 32 characters of a dash-free random UUID and
        // eight random digits. The MAC and Android id follow only when they are non-empty.
        seed.append(currentTimeString());
        seed.append(randomUuidString());
        seed.append(randomDigits());
        if (TextUtils.isEmpty(RomUtils.getNewMac()) == false) {
            seed.append(RomUtils.getNewMac());
        }
        if (TextUtils.isEmpty(RomUUidUtils.getAndroiduuId(context)) == false) {
            seed.append(RomUUidUtils.getAndroiduuId(context));
        }
        uud.append(Md5Util.md5(seed.toString()));

        String myUUid = uud.toString().toUpperCase();
        Logger.msg("新的UUID创建成功 == "+myUUid+"准备存储");
        Logger.msg("存应用缓存");
        // The new value goes to preferences and the mode 2 file unconditionally. The mode 1 file
        // is written only when the permission check passes.
        PreferencesUtil.saveMyUUid(myUUid,context);
        Logger.msg("存私有文件目录");
        FilesUtil.saveToUUID(context, myUUid, 2);
        Logger.msg("存根文件目录");
        if (PermissionUtils.checkPermissions(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Logger.msg("有权限存uuid到跟目录");
            FilesUtil.saveToUUID(context, myUUid, 1);
        }else {
            Logger.msg("没有写外部目录的权限");
        }
        return myUUid;
    }

    public static String getMyuuid(Context mContext) {
        String readUUIDFile;
        // Makes sure the shared deviceMsg exists before any lookup; this method does not read it
        // afterwards.
        if (YTAppService.deviceMsg == null){
            YTAppService.deviceMsg = new DeviceMsg();
        }

        String myUUid;
        myUUid = PreferencesUtil.getMyUUid(mContext);
        Logger.msg("先取内部缓存"+myUUid );
        // A preferences value wins: the files are overwritten to match it, and the value itself is
        // never replaced here.
        if (!TextUtils.isEmpty(myUUid)) {
            //应用缓存有内容，看根目录文件
            if (PermissionUtils.checkPermissions(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                readUUIDFile = FilesUtil.readUUIDFile(mContext, 1);
                Logger.msg("准备同步根目录，如果二个值相同则不同步."+myUUid + "-------" + readUUIDFile);
                if (TextUtils.isEmpty(readUUIDFile)){
                    FilesUtil.saveToUUID(mContext, myUUid, 1);
                }else {
                    if (!myUUid.equals(readUUIDFile)){
                        FilesUtil.saveToUUID(mContext, myUUid, 1);
                    }
                }
            }
            // The mode 2 file needs no permission, so it is synced even when the mode 1 file was
            // skipped.
            readUUIDFile = FilesUtil.readUUIDFile(mContext, 2);
            Logger.msg("准备同步私有目录，如果二个值相同则不同步."+myUUid + "-------" + readUUIDFile);
            if (TextUtils.isEmpty(readUUIDFile)){
                FilesUtil.saveToUUID(mContext, myUUid, 2);
            }else {
                if (!myUUid.equals(readUUIDFile)){
                    FilesUtil.saveToUUID(mContext, myUUid, 2);
                }
            }

        }else {
            //应用私有缓存没有，直接从文件中取
            readUUIDFile = FilesUtil.readUUIDFile(mContext, 2);
            // With preferences empty, the mode 2 file becomes the candidate value.
            myUUid = readUUIDFile;
            Logger.msg("内部缓存没有，取内部文件缓存  "+myUUid);
            if (!TextUtils.isEmpty(myUUid)) {
                //应用私有有文件，看根目录文件
                if (PermissionUtils.checkPermissions(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    readUUIDFile = FilesUtil.readUUIDFile(mContext, 1);
                    Logger.msg("准备同步根目录，如果二个值相同则不同步."+myUUid + "-------" + readUUIDFile);
                    if (TextUtils.isEmpty(readUUIDFile)) {
                        Logger.msg("存公共目录");
                        FilesUtil.saveToUUID(mContext, myUUid, 1);
                    } else {
                        if (!myUUid.equals(readUUIDFile)){
                            Logger.msg("存公共目录");
                            FilesUtil.saveToUUID(mContext, myUUid, 1);
                        }
                    }
                }
                Logger.msg("准备同步应用缓存");
                // Preferences are refilled from the mode 2 file, so the next call takes the first
                // branch.
                PreferencesUtil.saveMyUUid(myUUid,mContext);
            }else {
                //应用私有中的没有，看根目录文件
                Logger.msg("内部缓存没有，内部文件缓存也没有, "+" 准备取根目录文件,先判断是否有权限");
                // The mode 1 file is the last existing store consulted, and only when the
                // permission is granted.
                boolean permissions = PermissionUtils.checkPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissions) {
                    myUUid = FilesUtil.readUUIDFile(mContext, 1);
                    Logger.msg("权限申请通过，取出根目录UUID == "+myUUid);
                    if (!TextUtils.isEmpty(myUUid)) {
                        readUUIDFile = FilesUtil.readUUIDFile(mContext, 2);
                        Logger.msg("准备同步私有目录，如果二个值相同则不同步."+myUUid + "-------" + readUUIDFile);
                        if (TextUtils.isEmpty(readUUIDFile)){
                            Logger.msg("存私有目录");
                            FilesUtil.saveToUUID(mContext, myUUid, 2);
                        }else {
                            if (!myUUid.equals(readUUIDFile)){
                                Logger.msg("存私有目录");
                                FilesUtil.saveToUUID(mContext, myUUid, 2);
                            }
                        }
                        Logger.msg("准备同步应用缓存");
                        PreferencesUtil.saveMyUUid(myUUid,mContext);
                        // Returns early once the mode 1 value has been copied back into the mode 2
                        // file and preferences, so no new identifier is created.
                        return myUUid;
                    }
                }
                // Reached when the permission is missing or the mode 1 file is empty. In both
                // cases myUUid is still empty, null included, so a new identifier is generated and
                // stored.
                if (TextUtils.isEmpty(myUUid)) {
                    //根目录没有权限或者根目录没有都需要重新生产新的UUID
                    Logger.msg("等待生成新的 UUID");
                    myUUid = RomCreatUuidUtil.createUuid(mContext);
                }
            }
        }
        // Returns the found or newly created value; a stored value is returned exactly as read,
        // without upper-casing.
        return myUUid;
    }

}
