/*
 * Base for the bookmark tab's pagers. It exposes the urls list as a FragmentStatePagerAdapter
 * whose pages are created on demand. Subclasses fill urls in their constructors. Each page is a
 * WebPageFragment that carries its URL in its arguments and loads it with the "bookmark" user
 * agent level.
 */
package io.friendly.adapter.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.friendly.user.UserGlobalPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark tab's pager: one web page per URL in urls.
 */
public abstract class PagerAdapterWebView extends FragmentStatePagerAdapter {

    /**
     * The page count and the order of pages. After the pager starts using it, a change needs
     * notifyDataSetChanged.
     */
    protected final List<String> urls = new ArrayList<>();

    public PagerAdapterWebView(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built only when the adapter has no saved state for that position.
        return WebPageFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    public static class WebPageFragment extends Fragment {

        private static final String ARG_URL = "url";
        private static final String LEVEL = "bookmark";

        /**
         * The URL goes into the arguments bundle, not a constructor, so the system can rebuild the
         * fragment with its URL after recreation.
         */
        public static WebPageFragment newInstance(String url) {
            WebPageFragment fragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString(UserGlobalPreference.decideUserAgent(getActivity(), LEVEL));
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(getArguments().getString(ARG_URL));
            return webView;
        }
    }
}
