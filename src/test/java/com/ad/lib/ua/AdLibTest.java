/*
 * Robolectric tests that route the library's HTTP traffic through a MockWebServer. They check
 * request lines, bodies, parsing, failures and cancellation, plus the Android side: installer and
 * deep-link intents, the package-added callback and the WebView screens. Result adapts both
 * callback interfaces to a CompletableFuture, so each asynchronous call can be awaited for up to 5
 * seconds.
 */
package com.ad.lib.ua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ad.lib.ua.download.DownloadFile;
import com.ad.lib.ua.nativead.http.ApiClient;
import com.ad.lib.ua.nativead.platform.SSPPlatform;
import com.ad.lib.ua.nativead.search.SearchResultActivity;
import com.ad.lib.ua.net.*;
import com.ad.lib.ua.net.entity.Bucket;
import com.google.gson.*;
import com.xa.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AdLibTest {

    /**
     * Each use must be an anonymous subclass such as new Result<Bucket>() {}, so
     * OkHttpCallback.getType finds Bucket as the superclass's type argument.
     */
    abstract static class Result<T> extends OkHttpCallback<T> implements DownloadFile.iDownloadCallback {
        final CompletableFuture<T> future = new CompletableFuture<>();

        public void onSuccess(T t) { future.complete(t); }
        public void onFailure(Exception e) { future.completeExceptionally(e); }
        public void onDownloaded(File file) { future.complete((T) file); }
        public void onFailed(Exception e) { onFailure(e); }
        T get() throws Exception { return future.get(5, TimeUnit.SECONDS); }
        /**
         * completeExceptionally makes get throw ExecutionException. A call that never completes
         * throws TimeoutException instead, which fails this assertion.
         */
        void fails() { assertThrows(ExecutionException.class, this::get); }
    }

    private final MockWebServer server = new MockWebServer();
    private final ApiClient api = ApiClient.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SSPPlatform platform = new SSPPlatform() {};

    @Before
    public void setUp() throws Exception {
        server.start();
        // With these properties, OkHttp's default proxy selector sends plain-HTTP requests to the
        // mock server. Hosts like api.example therefore need no DNS, and request lines carry the
        // absolute URL.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void requestAndCancel() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errorCode\":\"0\"}"));
        Result<Bucket> r = new Result<Bucket>() {};
        api.requestSSPAds("{\"a\":1}", r, "ads");
        assertEquals("0", r.get().errorCode);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST http://api.example/ad/getData.do HTTP/1.1", request.getRequestLine());
        assertEquals("application/json;charset=UTF-8", request.getHeader("Content-Type"));
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        // The 500 fails on the status check and "not json" fails in Gson; both must reach
        // onFailure.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        server.enqueue(new MockResponse().setBody("not json"));
        for (int i = 0; i < 2; i++) {
            Result<Bucket> failed = new Result<Bucket>() {};
            api.testRequest("{}", failed, null);
            failed.fails();
        }
        // takeRequest returns requests in arrival order, so this is the first testRequest call.
        assertEquals("POST http://api.example/get/ads/v2/request.do?token=YOUR_API_TOKEN HTTP/1.1", server.takeRequest().getRequestLine());
        // NO_RESPONSE leaves the call hanging, so only cancelRequest can complete it within the
        // 5-second limit.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        r = new Result<Bucket>() {};
        api.requestSSPAds("{}", r, "cancel");
        server.takeRequest();
        api.cancelRequest("cancel");
        r.fails();
    }

    @Test
    public void reportEvents() throws Exception {
        server.enqueue(new MockResponse());
        api.reportEvent("http://api.example/event?id=1", "event");
        assertEquals("GET http://api.example/event?id=1 HTTP/1.1", server.takeRequest().getRequestLine());
        server.enqueue(new MockResponse().setBody("{\"errorCode\":\"1\",\"errorMsg\":\"失败\"}"));
        Result<Bucket> r = new Result<Bucket>() {};
        api.reportEventToCompanyServer(platform.compareEntitiesToJson(2, "ad1", "loc1", 3), r, "report");
        assertEquals("1 失败", r.get().errorCode + " " + r.get().errorMsg);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST http://api.example/ad/setData.do HTTP/1.1", request.getRequestLine());
        assertEquals(JsonParser.parseString("{\"sspPlatformType\":2,\"AdId\":\"ad1\",\"AdLocationId\":\"loc1\",\"AdAction\":3}"),
                JsonParser.parseString(request.getBody().readUtf8()));
    }

    @Test
    public void jointParamsToUrl() {
        String url = "http://api.example/ad";
        // assertSame checks that null or empty params return the very same String.
        assertSame(url, ApiClient.jointParamsToUrl(url, null));
        assertSame(url, ApiClient.jointParamsToUrl(url, new HashMap<>()));
        // The space becomes %20 rather than +, & is escaped, and non-ASCII characters are
        // percent-encoded as UTF-8 bytes.
        assertEquals(url + "?q=a%20b%26%E5%B9%BF%E5%91%8A", ApiClient.jointParamsToUrl(url, Map.of("q", "a b&广告")));
    }

    @Test
    public void mockAds() throws Exception {
        Result<JsonObject> r = new Result<JsonObject>() {};
        // Nothing is enqueued on the server, so the test expects OkHttpUtil's own client to supply
        // this reply.
        OkHttpUtil.getInstance().postJson("http://testapi.example/mock/sspAds", new HashMap<>(), "{}", r, null);
        assertEquals("0", r.get().get("errorCode").getAsString());
        assertEquals("广告推广标题", r.get().getAsJsonObject("ads").get("adTitle").getAsString());
    }

    @Test
    public void downloadApp() throws Exception {
        // The 404 serves the first download, which must fail without starting any activity; the
        // second response serves the body "apk".
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("apk"));
        String[] installed = new String[1];
        Result<File> missing = new Result<File>() {};
        platform.downloadApp(app, server.url("/missing.apk").toString(), missing, null);
        missing.fails();
        assertNull(shadowOf(app).getNextStartedActivity());
        Result<File> r = new Result<File>() {};
        platform.downloadApp(app, server.url("/ad.apk").toString(), r, name -> installed[0] = name);
        assertEquals("apk", new String(Files.readAllBytes(r.get().toPath())));
        Intent started = null;
        // startActivity runs on OkHttp's thread after onDownloaded, so r.get() can return first.
        // This polls up to 100 times at 20 ms, about 2 seconds.
        for (int i = 0; i < 100 && started == null; i++, Thread.sleep(20)) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(r.get()), "application/vnd.android.package-archive").filterEquals(started));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ad.app")));
        // The broadcast is delivered on the main looper, which must be idled before the receiver
        // runs and records com.ad.app.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.ad.app", installed[0]);
    }

    private String loadedUrl(Class<? extends Activity> activity) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        // setup runs onCreate with the started intent; the content view is the WebView whose last
        // loaded URL is read.
        return shadowOf((WebView) shadowOf(Robolectric.buildActivity(activity, started).setup().get()).getContentView()).getLastLoadedUrl();
    }

    @Test
    public void openWebScreens() {
        platform.openUrlByBrowser(app, "http://ad.example/page");
        assertEquals("http://ad.example/page", loadedUrl(SearchResultActivity.class));
        platform.gotoDetail(app, "http://ad.example/detail");
        assertEquals("http://ad.example/detail", loadedUrl(WebViewActivity.class));
    }

    @Test
    public void callDeepLink() {
        // With com.oz.nativead not installed, the deep link returns false and starts nothing.
        assertFalse(platform.callDeepLink(app, "oz://ad/1"));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app.getPackageManager()).addPackage("com.oz.nativead");
        assertTrue(platform.callDeepLink(app, "oz://ad/1"));
        assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("oz://ad/1")).filterEquals(shadowOf(app).getNextStartedActivity()));
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and callDeepLink must then return false.
        shadowOf(app).checkActivities(true);
        assertFalse(platform.callDeepLink(app, "oz://ad/1"));
    }
}
