/*
 * Three independent static checks that keep no state: two ask whether a light sensor or a
 * Bluetooth adapter is present, and the third matches build strings against known emulator
 * patterns.
 */
package com.game.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Hardware checks used to tell a real phone from an emulator.
 */
public class AeisPhoneImitate {

    public static boolean hasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // False both when the sensor service is unavailable and when no light sensor exists, so a
        // missing service reads the same as a missing sensor.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    public static boolean hasBlueTooth(Context context) {
        // Only the presence of a default adapter counts; whether Bluetooth is switched on makes no
        // difference.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * True when the build properties look like an emulator's.
     */
    public static boolean isFeatures(Context context) {
        // Any single match is enough. Only the vbox test lower-cases the fingerprint; the other
        // tests are case-sensitive. Brand and device must both start with generic to count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
