package io.friendly.util.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

import okio.BufferedSource;
import okio.Okio;

public class AdBlocker {

  private static final String AD_HOSTS_FILE = "io.friendly.adblock.txt";

  /**
   * Filled once by init on a background thread. Until loading ends, or if it fails, isAd returns
   * false for every url.
   */
  private static final Set<String> AD_HOSTS = new HashSet<>();

  public static void init(final Context context) {

    new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... params) {
        try {
          // An IOException is swallowed, leaving the set empty or partly filled instead of
          // stopping startup.
          loadFromAssets(context);
        } catch (IOException e) {
          // don't block
        }
        return null;
      }
    }.execute();
  }

  @WorkerThread
  private static void loadFromAssets(Context context) throws IOException {
    InputStream stream = context.getAssets().open(AD_HOSTS_FILE);
    BufferedSource buffer = Okio.buffer(Okio.source(stream));
    String line;
    while ((line = buffer.readUtf8Line()) != null) {
      // Lines are stored as read, with no trimming, so surrounding whitespace prevents a match.
      AD_HOSTS.add(line);
    }
    buffer.close();
    stream.close();
  }

  /**
   * Returns whether the given uri is a known ad host. Note: the ad host check
   * is also done with the parent domains of the host. So 10.impressions.co.uk would
   * be blocked if impressions.co.uk is listed in the ad host file.
   *
   * @param url the url to check
   * @return true if we think the host is for an ad
   */
  public static boolean isAd(String url) {
    HttpUrl httpUrl = HttpUrl.parse(url);
    // An unparseable url gives an empty host, which is never an ad.
    String host = httpUrl != null ? httpUrl.host() : "";
    return isAdHost(host);
  }

  private static boolean isAdHost(String host) {
    if (!TextUtils.isEmpty(host)) {
      int index = host.indexOf(".");
      // Checks the host, then each parent: a.b.ads.com, b.ads.com, ads.com, then com. A name
      // without a dot returns false even if listed, and the length test stops at a trailing dot.
      return index >= 0 && (AD_HOSTS.contains(host) || index + 1 < host.length() && isAdHost(host.substring(index + 1)));
    } else {
      return false;
    }
  }

  /**
   * Creates an empty web resource response which can be used to neutralize ad
   * web resource requests.
   */
  @TargetApi(11) public static WebResourceResponse createEmptyResource() {
    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
  }
}
