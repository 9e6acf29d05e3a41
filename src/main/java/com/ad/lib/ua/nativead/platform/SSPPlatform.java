/*
 * Shared handling of what a user does with an SSP ad: download and install an app, open a link in
 * SearchResultActivity or WebViewActivity, fire a deeplink, and serialise an ad event to JSON for
 * reporting. Every launch adds FLAG_ACTIVITY_NEW_TASK so that a non-activity context can start it.
 * The download work is handed to the DownloadFile singleton for the given context.
 */
package com.ad.lib.ua.nativead.platform;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ad.lib.ua.download.DownloadFile;
import com.ad.lib.ua.nativead.search.SearchResultActivity;
import com.ad.lib.ua.utils.ApkUtil;
import com.ad.lib.ua.utils.AppUtil;
import com.google.gson.Gson;
import com.xa.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 对接 ssp 平台
 */

public abstract class SSPPlatform implements SSP {

    private static final String TAG = "SSPPlatform";


    @Override
    public void downloadApp(Context context, String url, DownloadFile.iDownloadCallback download, AppUtil.iInstalledCallback iInstalledCallback) {
        DownloadFile.getInstance(context).downloadWithInstall(url, download, iInstalledCallback);
    }

    @Override
    public void openUrlByBrowser(Context context, String redirectUrl) {
        // Despite the method name, the link opens inside SearchResultActivity, passed under the
        // "url" extra, rather than in an external browser.
        Intent it = new Intent(context, SearchResultActivity.class);
        it.putExtra("url", redirectUrl);
        it.setAction(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    public void gotoDetail(Context context, String link) {
        Intent intent = new Intent();
        intent.putExtra("web_view_url", link);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean callDeepLink(Context context, String deeplink) {
        // Returns false without trying the deeplink unless one fixed package is installed. A
        // deeplink that no activity can handle also returns false instead of throwing.
        if (!ApkUtil.getInstance().isAppExist(context, "com.oz.nativead")) {
            return false;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(deeplink));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }


    /**
     * 实体 转 json 字符
     */
    public String compareEntitiesToJson(int sspPlatformType, String id, String adLocationId, int action) {
        // Keys are fixed and case-sensitive. For example (1, "a", "b", 2) yields a JSON object
        // with sspPlatformType 1, AdId "a", AdLocationId "b" and AdAction 2, in HashMap order.
        Map<String, Object> map = new HashMap<>();
        map.put("sspPlatformType", sspPlatformType);
        map.put("AdId", id);
        map.put("AdLocationId", adLocationId);
        map.put("AdAction", action);
        return new Gson().toJson(map);
    }

}
