/*
 * Loads one URL's text for registered listeners, serving a copy cached in the shared preferences
 * when present and otherwise fetching it with OkHttp. Both paths end the same way: data and app
 * version are held in fields, and each listener gets onPageFirstLoaded before onPageLoaded, the
 * former only on this loader's first successful delivery. update() always goes to the network and
 * refreshes the cache, so calling it directly skips the cache. Network results arrive on OkHttp's
 * callback thread, not the caller's.
 */
package obnebex.com;

import android.util.Log;
import android.webkit.WebView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HttpLoader {

    private static final String METALFACE_TOKEN = "mf_token";
    private String mUrl;
    private boolean loaded = false;
    private String mData;
    private WebView mWebView;
    private AppPreference mPrefs;
    private List<HttpLoaderListener> mListeners = new ArrayList<>();
    private boolean mIsFirstLoad;
    private final OkHttpClient client = new OkHttpClient();
    private String mAppVersion;

    public String getData() {
        return mData;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public HttpLoader(final String url, final AppPreference prefs) {
        mUrl = url;
        mPrefs = prefs;
        mIsFirstLoad = true;
    }

    public void registerListener(final HttpLoaderListener listener) {
        mListeners.add(listener);
    }

    /**
     * commit() writes synchronously; only the data entry is removed, and load() chooses between
     * cache and network on that entry alone.
     */
    public void clearCache() {
        mPrefs.getPreference().edit().remove("Cache:" + mUrl).commit();
    }

    /**
     * With a cached copy, listeners are called on the caller's thread before load returns;
     * otherwise update() returns at once and results arrive later.
     */
    public void load() {
        loaded = false;
        mData = mPrefs.getPreference().getString("Cache:" + mUrl, null);
        mAppVersion = mPrefs.getPreference().getString("Version:" + mUrl, null);
        if (mData != null) {
            Log.d(mUrl, "Cached");
            Log.d(mUrl, "Version : " + mAppVersion);
            loaded = true;
            for (HttpLoaderListener listener : mListeners) {
                // mIsFirstLoad is shared with update(), so a cached load followed by update()
                // reports onPageFirstLoaded once only.
                if (mIsFirstLoad) {
                    listener.onPageFirstLoaded(mUrl);
                }
                listener.onPageLoaded(mUrl, mData);
            }
            mIsFirstLoad = false;
        } else {
            update();
        }
    }

    public void update() {
        Request request = new Request.Builder().url(mUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                Log.e("HTTP", "Error loading " + mUrl, e);
                for (HttpLoaderListener listener : mListeners) {
                    listener.onPageError(mUrl, request);
                }
                loaded = false;
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // A non-2xx status, for example 404, goes to onPageLoadError and leaves the cache
                // as it was.
                if (!response.isSuccessful()) {
                    for (HttpLoaderListener listener : mListeners) {
                        listener.onPageLoadError(mUrl, response);
                    }
                    loaded = false;
                    return;
                }
                loaded = true;
                mAppVersion = response.header("app-version", null);
                mData = response.body().string();
                Log.d(mUrl, "Not cached");
                Log.d(mUrl, "Version : " + mAppVersion);

                // If the response has no app-version header, putString with a null value removes
                // the stored version key.
                mPrefs.getPreference().edit().putString("Cache:" + mUrl, mData).putString("Version:" + mUrl, mAppVersion).commit();

                for (HttpLoaderListener listener : mListeners) {
                    if (mIsFirstLoad) {
                        listener.onPageFirstLoaded(mUrl);
                    }
                    listener.onPageLoaded(mUrl, mData);
                }
                mIsFirstLoad = false;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public interface HttpLoaderListener {
        void onPageLoaded(final String url, final String data);

        void onPageError(final String url, final Request request);

        void onPageFirstLoaded(final String url);

        void onPageLoadError(String url, final Response response);
    }
}
