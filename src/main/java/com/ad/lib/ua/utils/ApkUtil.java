/*
 * Stateless singleton that checks whether a package is installed.
 */
package com.ad.lib.ua.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * apk 相关
 */

public class ApkUtil {

    private static ApkUtil instance = new ApkUtil();

    private ApkUtil() {

    }

    public static ApkUtil getInstance() {
        return instance;
    }

    /**
     * 应用是否已安装
     */
    public boolean isAppExist(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package, which is mapped to
        // false; flag 0 asks for no extra details.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
