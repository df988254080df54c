/*
 * Each method returns a plain boolean and keeps no state, so the two can be called in any order or
 * combined; only the second starts a process.
 */
package com.game.sdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Two root checks: an su binary in the usual places, and su found by the system's which.
 */
public class AExecuteAsRoot {

    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    public static boolean isRootSystem1() {
        for (String path : SU_PATHS) {
            // Each prefix ends in a slash, so this checks paths such as /system/xbin/su.
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRootSystem2() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Any output line counts as found; no output, or a missing which, gives false.
            return in.readLine() != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                // Kills the child process whatever the outcome.
                process.destroy();
            }
        }
    }
}
