/*
 * A pager with exactly one page, the bookmarks path under URL.DEFAULT_URL.
 */
package io.friendly.adapter.pager;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import io.friendly.util.helper.URL;

/**
 * A single page: Facebook's own bookmarks menu.
 */
public class DefaultPagerAdapterWebView extends PagerAdapterWebView {

    public DefaultPagerAdapterWebView(FragmentManager fm, Context context) {
        super(fm, context);
        urls.add(URL.DEFAULT_URL + "/bookmarks");
    }
}
