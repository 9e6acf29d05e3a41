/*
 * The same in-app WebView screen, reading its URL from the "web_view_url" extra.
 */
package com.xa;

import com.ad.lib.ua.nativead.search.SearchResultActivity;

/**
 * 广告详情页，同样 应用内打开链接
 */

public class WebViewActivity extends SearchResultActivity {

    {
        // Instance initializers run at construction, before onCreate reads urlKey.
        urlKey = "web_view_url";
    }
}
