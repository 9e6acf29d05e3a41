/*
 * Holds the callback that receives a newly installed app's package name.
 */
package com.ad.lib.ua.utils;

/**
 * 应用 相关
 */

public class AppUtil {

    /**
     * 应用安装完成 的回调
     */
    public interface iInstalledCallback {

        void onInstalled(String packageName);
    }
}
