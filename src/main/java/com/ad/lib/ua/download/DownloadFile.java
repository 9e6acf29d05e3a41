/*
 * Downloads a file into the app's private files directory and hands it to the system package
 * installer. getInstance shares one object that holds the application context and one
 * OkHttpClient. downloadWithInstall runs asynchronously. A failed or non-2xx response goes to
 * onFailed. On success the body is written to disk and onDownloaded fires. Then a package-added
 * receiver is registered, and only after that is the installer started, so the install broadcast
 * cannot arrive before the receiver exists.
 */
package com.ad.lib.ua.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ad.lib.ua.utils.AppUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载文件，下载完成后 安装
 */

public class DownloadFile {

    private static DownloadFile instance;

    private Context context;

    private OkHttpClient client = new OkHttpClient();

    private DownloadFile(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadFile getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadFile(context);
        }
        return instance;
    }

    /**
     * 下载 的回调
     */
    public interface iDownloadCallback {

        void onDownloaded(File file);

        void onFailed(Exception e);
    }

    /**
     * 下载 并安装
     */
    public void downloadWithInstall(String url, final iDownloadCallback iDownloadCallback, final AppUtil.iInstalledCallback iInstalledCallback) {
        // The name comes from the URL's last path segment, so .../ad.apk becomes files/ad.apk, and
        // a later download with the same name overwrites it.
        final File file = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                iDownloadCallback.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response on both paths. A non-2xx code becomes an
                // IOException, so it shares the failure branch and nothing is installed.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("http code " + r.code());
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(r.body().source());
                    }
                } catch (IOException e) {
                    iDownloadCallback.onFailed(e);
                    return;
                }
                iDownloadCallback.onDownloaded(file);
                // 打开系统安装器，安装完成后 回调包名
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                // The broadcast carries data such as package:com.ad.app, so the filter only
                // matches with this scheme; getSchemeSpecificPart then yields com.ad.app.
                filter.addDataScheme("package");
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // The receiver removes itself on the first package-added broadcast, so
                        // iInstalledCallback fires at most once per download; it is only used
                        // here, after a successful download.
                        context.unregisterReceiver(this);
                        iInstalledCallback.onInstalled(intent.getData().getSchemeSpecificPart());
                    }
                }, filter);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // Needed because the activity is started from the application context rather than
                // from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
