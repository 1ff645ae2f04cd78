/*
 * Both public getters look up this app's own PackageInfo through one private helper, and each maps
 * a failed lookup to its own default.
 */
package com.sybetec.paiqian.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the manifest's versionCode and versionName; 0 and null when the package can't be read.
 */
public class SystemUtil {

    /**
     * Flag 0 asks for no extra package data; a NameNotFoundException is turned into null, which
     * each getter checks before reading a field.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }
}
