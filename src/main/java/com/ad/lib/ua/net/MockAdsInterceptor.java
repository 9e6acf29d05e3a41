/*
 * OkHttp interceptor that fakes the ad endpoint. A request whose full URL exactly equals the test
 * domain plus the mock path gets a canned 200 JSON ad response built locally. Every other request
 * goes on down the chain to the network. Either way the thread then sleeps half a second before
 * returning, so all calls through this interceptor are slowed to imitate latency.
 */
package com.ad.lib.ua.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 广告 的
 * * 请求返回结果---->>>数据 模拟
 * <p>
 * 会直接返回json数据
 * <p>
 * 测试用代码--------------------->>>>>>>>>>>>>>>>>
 */

public class MockAdsInterceptor implements Interceptor {
    private final String API_DOMAIN = "http://testapi.example";
    private String url = "/mock/sspAds";
    /**
     * Sample ad payload with errorCode "0" and one ads object covering media, video, download,
     * deeplink and reporting-URL fields. It is returned byte for byte and never parsed here.
     */
    private String jsonString = "{\"errorCode\":\"0\",\"errorMsg\":\"成功\",\"ads\":{\"url\":\"素材地址\",\"digest\":\"素材内容的\u00a0md5\u00a0摘要，小写，客户端可用其对素材\",\"metaType\":1,\"adTitle\":\"广告推广标题\",\"materialWidth\":300,\"materialHeight\":300,\"imageUrl\":[\"http://img.example/t/t_1.jpg\",\"http://img.example/t/t_1.jpg\",\"http://img.example/t/t_1.jpg\"],\"descs\":[\"descs1\",\"descs2\",\"descs3\"],\"adMark\":\"广告标内容\",\"iconUrls\":[\"http://img.example/t/t_1.jpg\",\"http://img.example/t/t_1.jpg\",\"http://img.example/t/t_1.jpg\"],\"slotId\":\"广告位\u00a0ID\",\"adKey\":\"广告唯一标示\",\"currentIndex\":1,\"adlogo\":\"广告\u00a0logo\u00a0图标地址媒体需要在渲染的时候添加 \",\"adText\":\"广告小图标地址媒体需要在渲染的时候添加 \",\"adsImg\":\"开屏广告做适配的时候素材填充背景\u00a0图，非开屏广告忽略 \",\"creativeTypeCode\":1,\"creativeVideoUrl\":\"广告视频物料地址\",\"creativeVideoDuration\":25,\"creativeVideoSize\":34,\"creativeVideoHeight\":1080,\"creativeVideoWidth\":720,\"adControl\":{\"duration\":1,\"startTimeInMills\":2,\"endTimeInMills\":3},\"creativeVideoActionType\":\"视频类广告展示过程事件\",\"adTypeCode\":1,\"brandName\":\"广告品牌名称,\u00a0adTypeCode =2下载类为\u00a0app\u00a0名，非下载类为推广的品牌名 \",\"clickUrl\":\"http://192.168.3.20:8080/app-huawei-debug.apk\",\"adLink\":\"广告下载地址/广告浏览地址（同上 adTypeCode类型相关）\",\"adTypeDownPackageName\":\"下载类广告应用包名\",\"adTypeDownAppSize\":30,\"adTypeDownApkMd5\":\"下载类广告应用包\u00a0md5\u00a0值\",\"adTypeDownApkVer\":\"下载类广告应用包版本名称\",\"adTypeDownVerCode\":\"下载类广告应用包版本号\u00a0id\",\"adTypeDeepLinkUri\":\"deeplink\u00a0地址 定义了广告的交互方式。同上adTypeCode，其中“3-deeplink”\",\"arrDownloadReportUrl\":[\"开始下载的上报地址1\",\"开始下载的上报地址2\",\"开始下载的上报地址3\"],\"arrDownloadedReportUrl\":[\"下载完成的上报地址1\",\"下载完成的上报地址2\",\"下载完成的上报地址3\"],\"arrIntallReportUrl\":[\"开始安装的上报地址1\",\"开始安装的上报地址2\",\"开始安装的上报地址3\"],\"arrIntalledReportUrl\":[\"安装完成的上报地址1\",\"安装完成的上报地址2\",\"安装完成的上报地址3\"],\"arrSkipReportUrl\":[\"跳过广告的上报地址1\",\"跳过广告的上报地址2\",\"跳过广告的上报地址3\"],\"arrCompanyReportUrl\":\"上报公司服务器的地址\",\"urls\":[\"上报\u00a0URL1\",\"上报\u00a0URL2\",\"上报\u00a0URL3\"],\"videoPlayPercentage\":[1,2,3],\"checkPoint\":1.23,\"showMurls\":[\"展现监控地址1\",\"展现监控地址2\",\"展现监控地址3\"],\"clickMurls\":[\"点击监控地址1\",\"点击监控地址2\",\"点击监控地址3\"],\"winNoticeUrls\":[\"曝光\u00a0URL\u00a0列表1\",\"曝光\u00a0URL\u00a0列表2\"],\"winCNoticeUrls\":[\"点击\u00a0URL\u00a0列表1\",\"点击\u00a0URL\u00a0列表2\"],\"viewId\":\"广告展示\u00a0ID\",\"htmlSnippet\":\"HTML\u00a0片段\",\"protocolType\":1}}";

    @Override
    public Response intercept(Chain chain) throws IOException {
        System.out.println("检测到有拦截器------>>MockAdsInterceptor");
        //code = 200,成功
        //Response 是一个来自HTTP 1.0和HTTP 1.1的 OkHttp 的响应实体.
        final Response.Builder builder = new Response.Builder().code(200).message("").request(chain.request()).protocol(Protocol.HTTP_1_1);
        Request request = chain.request();
        Response response;
        //当前接口的 路径 url
        if (request.url().toString().equals(API_DOMAIN + url)) {
            //返回客户自定义数据
            builder.body(ResponseBody.create(MediaType.parse("application/json"), jsonString.getBytes()));
            response = builder.build();
        } else {
            response = chain.proceed(request);
        }
        try {
            // Runs after both branches, so real responses are also delayed by 500 ms. An interrupt
            // is only printed, and the response is still returned.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return response;
    }
}
