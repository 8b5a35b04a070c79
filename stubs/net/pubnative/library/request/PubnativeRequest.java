// Stand-in for the PubNative library's PubnativeRequest (the ad network's SDK is not served): sends its parameters
// to the endpoint named by the system property "pubnative.endpoint" and answers the listener on the main thread.
package net.pubnative.library.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.pubnative.library.request.model.PubnativeAdModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PubnativeRequest {

    public static final String ENDPOINT_PROPERTY = "pubnative.endpoint";

    public interface Listener {
        void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads, String jsonStr);

        void onPubnativeRequestFailed(PubnativeRequest request, Exception exception);
    }

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void start(Context context, final Listener listener) {
        // The endpoint comes from this system property, whereas the real library sends the request
        // to PubNative's own API. If the property is unset or not a valid URL, the listener fails
        // at once on the caller's thread rather than through the main-thread handler. The context
        // argument is never read here.
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        HttpUrl url = endpoint == null ? null : HttpUrl.parse(endpoint);
        if (url == null) {
            listener.onPubnativeRequestFailed(this, new IllegalStateException("no endpoint set in " + ENDPOINT_PROPERTY));
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(handler, listener, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                    String json = response.body().string();
                    List<PubnativeAdModel> ads = new ArrayList<>();
                    JSONArray array = new JSONObject(json).optJSONArray("ads");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        ads.add(PubnativeAdModel.parse(array.getJSONObject(i)));
                    }
                    answer(handler, listener, ads, json, null);
                } catch (Exception e) {
                    answer(handler, listener, null, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void answer(Handler handler, final Listener listener, final List<PubnativeAdModel> ads,
                        final String json, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onPubnativeRequestFailed(PubnativeRequest.this, exception);
                } else {
                    listener.onPubnativeRequestSuccess(PubnativeRequest.this, ads, json);
                }
            }
        });
    }
}
