/*
 * Reads app, device and network details through the Android Context handed to the first
 * getInstance call. getInstance builds one shared instance and stores that context. The other
 * methods use it to query the package manager, resources or connectivity service, or read static
 * Build fields. Package lookups that fail return an empty string or version code 1 instead of
 * throwing.
 */
package com.syrenix.soundcloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceInfo {

    private static DeviceInfo instance;
    private Context context;

    private DeviceInfo() {
    }

    /**
     * The context is stored only when the instance is first built, so whatever Context the first
     * caller passes is the one every later call uses.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo();
            instance.context = context;
        }
        return instance;
    }

    public String getAppName() {
        String appName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            // labelRes is 0 when the label is not a resource reference; getString then throws, the
            // catch logs it, and the empty string is returned.
            int stringId = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public String getVersionName() {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // Falls back to 1 rather than 0 when the package cannot be found.
            return 1;
        }
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // startsWith is case-sensitive. Manufacturer "maker" with model "M1" gives "Maker M1",
        // while model "maker M1" is returned alone as "Maker M1", so the name never repeats.
        if (model.startsWith(manufacturer)) {
            return Character.toUpperCase(model.charAt(0)) + model.substring(1);
        } else {
            return Character.toUpperCase(manufacturer.charAt(0)) + manufacturer.substring(1) + " " + model;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as available, and returns false when there is
        // no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
