/*
 * Contract for an ad platform's user actions: download and install an app using DownloadFile's and
 * AppUtil's callbacks, open a URL or a detail link, and fire a deep link.
 */
package com.ad.lib.ua.nativead.platform;

import android.content.Context;

import com.ad.lib.ua.download.DownloadFile;
import com.ad.lib.ua.utils.AppUtil;

/**
 * ssp 平台 的能力
 */

public interface SSP {

    void downloadApp(Context context, String url, DownloadFile.iDownloadCallback download, AppUtil.iInstalledCallback iInstalledCallback);

    void openUrlByBrowser(Context context, String redirectUrl);

    void gotoDetail(Context context, String link);

    boolean callDeepLink(Context context, String deeplink);
}
