/*
 * Hosts two WebViews, a menu drawer and a content page, whose HTML comes from two HttpLoader
 * instances; their listeners swap the startup screen for the menu and content fragments once both
 * loaders report loaded. A startup fragment stands in while loading or after a failure, and its
 * buttons call back into refresh or update here. Lifecycle, orientation and connectivity changes
 * are passed to both pages as JavaScript calls, and the pages call back through a bridge object
 * registered as "Android". When a version check finds the server's version string differs from the
 * loader's cached one, both pages are reloaded; the connection flag set by the network receiver
 * gates loading, refreshing and that check.
 */
package obnebex.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obnebex.mobileRadar.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import obnebex.com.gcm.GcmIntentService;

public class ObneBex extends AppCompatActivity {
    public static final String TAG = "Obnebex";

    // the server's address; runs and tests point the obnebex.server property at one on this machine
    private static final String SERVER = System.getProperty("obnebex.server", "https://app4.mobile-quotes.example");
    /**
     * Used both as the content loader's request URL and as the base URL handed to the content
     * fragment with the loaded data.
     */
    public static final String CONTENT_URL = SERVER + "/app.x?pdev=Androidv3&phone=Android";
    /**
     * The menu loader requests this URL with uid and token appended, but the drawer fragment is
     * given this bare URL as its base.
     */
    public static final String MENU_URL = SERVER + "/menu.x?phone=Android";
    private static final String VERSION_URL = SERVER + "/version.x";
    // the push sender (project number) is not in these files: a placeholder until it is
    private static final String GCM_SENDER_ID = "obnebex";


    private HttpLoader mMenuLoader;
    private HttpLoader mContentLoader;

    /**
     * Picks the orientation lock in setOrientation: portrait while the startup fragment is shown,
     * full sensor otherwise; setStartupFragment sets it and onWebViewsLoaded clears it.
     */
    private boolean isStartupOnTheForeground = false;


    /**
     * Within this class, used only for the version request.
     */
    private final OkHttpClient client = new OkHttpClient();
    private MenuFragment mMenuFragment;
    private WebContentViewFragment mWebContentViewFragment;
    private StartupFragment mStartUpFragment;

    /**
     * Set when the version request fails and cleared in onWebViewsLoaded; while it is set, each
     * onPageLoaded from either loader may bring up the web fragments.
     */
    private boolean isVersionCheckFailed = false;
    /**
     * Set in ContentWebViewClient.onPageFinished; until then onNewIntent does not forward push
     * payloads.
     */
    private boolean isContentLoaded = false;
    /**
     * Set by nativeRefresh and cleared in onWebViewsLoaded; it makes the next completed loads swap
     * the web fragments back in.
     */
    private boolean isRefreshing;

    /**
     * Kept so onPause can cancel a version check that is still in flight.
     */
    private Call versionRequest;
    private JSInterface mJSInterface;

    private NetworkReceiver receiver;
    /**
     * Written only by handleNetworkChange, first from the NetworkReceiver constructor during
     * onCreate and then on each connectivity broadcast.
     */
    private boolean hasConnection;

    private MFTokenProvider tokenProvider;

    private AppPreference mPref;

    public boolean hasConnection() {
        return hasConnection;
    }

    private void setOrientation() {
        if (isStartupOnTheForeground) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation();

        setContentView(R.layout.activity_metal_radar);
        tokenProvider = new MFTokenProvider(getContentResolver());

        getSupportActionBar().hide();

        mPref = new AppPreference(this);
        // The installed version name is stored in preferences before the loaders are created with
        // the same preference object.
        try {
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            Log.d("App Version", versionName);
            mPref.putAppVersion(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, e.getMessage());
        }
        if (!didRegisteredGCM()) {
            registerGCMInBackground();
        }


        mJSInterface = new JSInterface();
        receiver = new NetworkReceiver();

        mContentLoader = new HttpLoader(CONTENT_URL, mPref);
        // Uid and token are read once from preferences and appended as stored; a missing key adds
        // an empty value, giving "&uid=&token=".
        String userUrl = MENU_URL+"&uid="+mPref.getPreference().getString("uid","");
        userUrl+="&token="+mPref.getPreference().getString("token","");
        mMenuLoader = new HttpLoader(userUrl, mPref);

        mContentLoader.registerListener(new ContentHttpLoaderListener());
        mMenuLoader.registerListener(new MenuHttpLoaderListener());

        this.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // On a fresh start, the startup fragment's view creation calls onStartUpFragmentCreated,
        // which starts loading. After a restore, the fragment manager brings back whatever was in
        // content_frame, so loading starts here instead.
        if (savedInstanceState == null) {
            mStartUpFragment = new StartupFragment();
            setStartupFragment();
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (restored instanceof StartupFragment) {
                mStartUpFragment = (StartupFragment) restored;
            }
            mMenuLoader.load();
            mContentLoader.load();
        }
    }

    /**
     * OkHttp runs both callbacks on its own background thread, which is why the UI work they lead
     * to is posted with runOnUiThread. The body is trimmed and compared case-insensitively, so a
     * server reply of "2.1\n" against a cached "2.1" counts as equal and causes no reload.
     */
    private void checkForNewVersion() {
        Request request = new Request.Builder().url(VERSION_URL).build();
        Log.d("CheckNewVerson", VERSION_URL);
        final Call call = client.newCall(request);
        versionRequest = call;
        versionRequest.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A cancel from onPause arrives as a failure; returning here keeps it from being
                // shown as a failed start.
                if (call.isCanceled()) {
                    return; // cancelled by onPause; onResume checks again
                }
                Log.d("CheckNewVerson", "Failed");
                onVersionCheckFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String currentVersion = response.body().string().trim();
                Log.d("CheckNewVerson", "onResponse:currentVersion[" + currentVersion + "] cachedVersion[" + mContentLoader.getAppVersion()+"]");
                if (!currentVersion.equalsIgnoreCase(mContentLoader.getAppVersion())) {
                    reloadViews();
                }
            }
        });
    }

    /**
     * Runs on the callback thread, so only the menu close is posted to the UI thread.
     */
    private void reloadViews() {
        mMenuLoader.update();
        mContentLoader.update();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenuFragment != null) {
                    mMenuFragment.closeMenu();
                }
            }
        });
    }

    /**
     * Called from the startup fragment once its buttons exist. When not refreshing: connected with
     * no failed version check loads both pages; connected after a failed check shows the init
     * button; offline shows the refresh button. While refreshing, nativeRefresh has already
     * started updates, so only the offline case needs handling.
     */
    public void onStartUpFragmentCreated() {
        if (!isRefreshing) {
            if (!isVersionCheckFailed && hasConnection) {
                mMenuLoader.load();
                mContentLoader.load();
            } else if (hasConnection) {
                mStartUpFragment.setInitFailed();
            } else {
                mStartUpFragment.setFailed();
            }
        } else if (!hasConnection) {
            mStartUpFragment.setFailed();
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mStartUpFragment != null) {
            if (hasConnection) {
                checkForNewVersion();
            }
        }
        invokeOnContentJS("handleForeground()");
        invokeOnMenuJS("handleForeground()");

    }

    @Override
    protected void onPause() {
        invokeOnContentJS("handleBackground()");
        invokeOnMenuJS("handleBackground()");
        if (versionRequest != null) {
            versionRequest.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        invokeOnContentJS("handleExit()");
        invokeOnMenuJS("handleExit()");
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setOrientation();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            invokeOnContentJS("handleOrientationChange('landscape')");
            invokeOnMenuJS("handleOrientationChange('landscape')");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            invokeOnContentJS("handleOrientationChange('portrait')");
            invokeOnMenuJS("handleOrientationChange('portrait')");
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The boolean is written into the script as a literal, e.g. handleNetworkChange(false).
     */
    private void handleNetworkChange(boolean connected) {
        this.hasConnection = connected;
        invokeOnContentJS("handleNetworkChange(" + connected + ")");
        invokeOnMenuJS("handleNetworkChange(" + connected + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mMenuFragment != null) {
            getMenuInflater().inflate(R.menu.metal_radar, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Calls load on both loaders, whereas update below calls update; offline, both show the
     * refresh button on the UI thread.
     */
    public void refresh() {
        if (hasConnection) {
            mMenuLoader.load();
            mContentLoader.load();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStartUpFragment.setFailed();
                }
            });
        }
    }

    public void update() {
        if (hasConnection) {
            mMenuLoader.update();
            mContentLoader.update();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStartUpFragment.setFailed();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mWebContentViewFragment != null && isContentLoaded) {
            if (intent.getExtras() != null) {
                String data = intent.getExtras().getString("json");
                if (data == null) {
                    data = "";
                }
                // keep the payload inside the JS string literal
                data = toJsStringContent(data);
                invokeOnContentJS("startedFromPushMessage('" + data + "')");
            }
        }

    }

    /**
     * May be called from a loader callback thread, so fragment work is posted. Both flags are
     * cleared first so later onPageLoaded calls only set content instead of rebuilding fragments;
     * commitAllowingStateLoss keeps a commit after onSaveInstanceState from throwing.
     */
    private void onWebViewsLoaded() {
        Log.d("All views loaded", "Content view loaded trying to init.");
        isRefreshing = false;
        isVersionCheckFailed = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                mMenuFragment = new MenuFragment();
                mWebContentViewFragment = new WebContentViewFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.left_drawer, mMenuFragment)
                        .replace(R.id.content_frame, mWebContentViewFragment)
                        .commitAllowingStateLoss();
                isStartupOnTheForeground = false;
                getSupportActionBar().show();
            }
        });
    }

    /**
     * Locks the drawer when a menu fragment exists, so it cannot be opened over the startup
     * screen.
     */
    private void setStartupFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mStartUpFragment).commitAllowingStateLoss();
        if (mMenuFragment != null)
            mMenuFragment.setMenuLocked(true);
        isStartupOnTheForeground = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mMenuFragment != null && mWebContentViewFragment != null) {
            if (item.getItemId() == R.id.action_home) {
                mWebContentViewFragment.loadUrl("javascript:page('main')");
                mMenuFragment.closeMenu();
            } else if (item.getItemId() == R.id.action_refresh) {
                nativeRefresh();
                mMenuFragment.closeMenu();
            } else if (item.getItemId() == R.id.action_cur) {
                mWebContentViewFragment.loadUrl("javascript:page('calc')");
                mMenuFragment.closeMenu();
            } else if (item.getItemId() == R.id.action_news) {
                mWebContentViewFragment.loadUrl("javascript:page('news')");

                mMenuFragment.closeMenu();
            } else {
                mMenuFragment.toggle(item);
            }
        }

        return true;
    }

    /**
     * The fragment swap is posted to the UI thread, while the loader updates and the flag are set
     * on the calling thread.
     */
    private void nativeRefresh() {
        if (mStartUpFragment == null) {
            mStartUpFragment = new StartupFragment();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStartupFragment();
                mStartUpFragment.setRefreshing();
                getSupportActionBar().hide();
            }
        });

        mMenuLoader.update();
        mContentLoader.update();
        isRefreshing = true;
    }

    public void onMenuAttached(MenuFragment fragment) {
        mMenuFragment = fragment;
    }

    /**
     * The client and bridge are set before setContent, so the page's scripts can reach the bridge;
     * the content passed is whatever the menu loader holds at that moment.
     */
    public void onMenuViewCreated(WebView webView) {
        webView.setWebViewClient(new MenuWebViewClient());
        configureWebview(webView);
        mMenuFragment.setContent(MENU_URL, mMenuLoader.getData());
    }


    public void onContentAttached(WebContentViewFragment fragment) {
        mWebContentViewFragment = fragment;
    }

    public void onContentViewCreated(WebView webView) {
        webView.setWebViewClient(new ContentWebViewClient());
        configureWebview(webView);
        mWebContentViewFragment.setContent(CONTENT_URL, mContentLoader.getData());
    }


    /**
     * Caching is turned off, JavaScript is enabled, the bridge is exposed to page scripts as
     * window.Android, and console output is logged; returning true marks each console message as
     * handled.
     */
    private void configureWebview(WebView webView) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(mJSInterface, "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("MobileRadar", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                return true;
            }

        });
    }

    /**
     * Any non-null stored registration id counts as registered, so registration runs only while
     * none is stored.
     */
    private boolean didRegisteredGCM() {
        String regId = mPref.getRegId();
        if (regId != null) {
            Log.d("RegisterationID:", regId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * GoogleCloudMessaging.register blocks on network I/O, so it runs on a new thread; a failure
     * is only logged.
     */
    private void registerGCMInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPref.putRegId(GoogleCloudMessaging.getInstance(ObneBex.this).register(GCM_SENDER_ID));
                } catch (IOException e) {
                    Log.v(TAG, "GCM registration failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The flag lets the next loads from both loaders bring up the web views; the UI thread hides
     * the action bar, shows the init button and puts the startup fragment back.
     */
    private void onVersionCheckFailed() {
        Log.d("ObneBex Check", "Obnebex failed to load.");
        isVersionCheckFailed = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().hide();
                mStartUpFragment.setInitFailed();
                setStartupFragment();
            }
        });
    }

    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * Reads the connection state at construction, so hasConnection is set before the first
         * broadcast arrives.
         */
        public NetworkReceiver() {
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            boolean isOnline = (networkInfo != null && networkInfo.isConnected());
            handleNetworkChange(isOnline);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as offline.
            boolean isOnline = (networkInfo != null && networkInfo.isConnected());
            if (isOnline) {
                Log.d("Network", "Connection detected.");
                handleNetworkChange(true);
            } else {
                Log.d("Network", "Connection lost.");
                handleNetworkChange(false);
            }
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread; that is why
     * openMenu and closeMenu post their work.
     */
    public class JSInterface {
        @JavascriptInterface
        public void setValue(String key, String value) {
            // commit writes synchronously, so a later getValue from either page sees the new
            // value.
            mPref.getPreference().edit().putString(key, value).commit();
            Log.i("JsInterface", "setValue [" + key + "]:" + value);
        }

        @JavascriptInterface
        public String getValue(String key) {
            Log.i("JsInterface", "getValue [" + key + "]:" + mPref.getPreference().getString(key, ""));
            // Missing keys come back as an empty string.
            return mPref.getPreference().getString(key, "");
        }

        @JavascriptInterface
        public String getPushRegistrationId() {
            Log.i("JsInterface", "getPushRegistrationId:" + mPref.getRegId());
            return mPref.getRegId();
        }

        @JavascriptInterface
        public void refreshContent() {
            Log.i("JsInterface", "refreshContent");
            mContentLoader.update();
        }

        @JavascriptInterface
        public void setMrToken(String token) {
            Log.i("JsInterface", "setMrToken");
            mPref.setMRToken(token);
        }

        @JavascriptInterface
        public String getMfToken() {
            Log.i("JsInterface", "getMfToken");
            return tokenProvider.getToken();
        }

        @JavascriptInterface
        public void refreshMenu() {
            mMenuLoader.update();
        }

        @JavascriptInterface
        public void openMenu() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMenuFragment != null)
                        mMenuFragment.openMenu();
                }
            });

        }

        @JavascriptInterface
        public void closeMenu() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMenuFragment != null) {
                        mMenuFragment.closeMenu();
                    }
                }
            });
        }

        @JavascriptInterface
        public void sendToContent(String url) {
            if (!url.startsWith("https://")) {
                url = "javascript:" + url;
            }
            mWebContentViewFragment.loadUrl(url);
        }

        @JavascriptInterface
        public void sendToMenu(String url) {
            if (!url.startsWith("https://")) {
                url = "javascript:" + url;
            }
            mMenuFragment.loadUrl(url);
        }
    }

    /**
     * Every link the menu page follows goes through openOutside.
     */
    private class MenuWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openOutside(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    private class ContentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openOutside(url);
        }

        /**
         * Fires on each finished page load. When the activity was launched with a "From" extra
         * equal to GcmIntentService's class name, the "json" payload is escaped and passed to
         * startedFromPushMessage; isContentLoaded is then set in every case.
         */
        public void onPageFinished(WebView view, String url) {
            if (getIntent().getExtras() != null) {
                String from = getIntent().getExtras().getString("From");
                if (from != null && from.contentEquals(GcmIntentService.class.getName())) {
                    String data = getIntent().getExtras().getString("json");
                    if (data == null) {
                        data = "";
                    }
                    // keep the payload inside the JS string literal
                    data = toJsStringContent(data);
                    view.loadUrl("javascript:startedFromPushMessage('" + data + "')");
                }
            }

            isContentLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    // pages of other sites open in the browser, out of reach of the bridge
    private boolean openOutside(String url) {
        // Returning false lets the WebView load server pages itself, e.g. SERVER + "/menu.x"; the
        // trailing slash keeps a host that merely begins with the server string from matching, and
        // any other URL is sent to an ACTION_VIEW intent.
        if (url.startsWith(SERVER + "/")) {
            return false;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Does nothing until a menu fragment exists.
     */
    private void invokeOnMenuJS(String script) {
        if (mMenuFragment != null) {
            mMenuFragment.loadUrl("javascript:" + script);
        }
    }


    /**
     * The script is logged even when no content fragment exists to run it.
     */
    private void invokeOnContentJS(String script) {
        if (mWebContentViewFragment != null) {
            mWebContentViewFragment.loadUrl("javascript:" + script);
        }
        Log.i("JsInterface", "Invoke js:" + script);
    }

    /**
     * The same shape as MenuHttpLoaderListener with the loaders swapped: whichever loader finishes
     * second triggers the swap to the web fragments.
     */
    private class ContentHttpLoaderListener implements HttpLoader.HttpLoaderListener {

        @Override
        public void onPageFirstLoaded(String url) {
            Log.d(url, "PageFirstLoaded");
            // The first load brings up the web views only if the menu loader has already finished.
            if (mMenuLoader.isLoaded()) {
                onWebViewsLoaded();
            }
        }

        @Override
        public void onPageLoaded(String url, String content) {
            Log.d(url, "PageLoaded");
            if (mWebContentViewFragment != null) {
                mWebContentViewFragment.setContent(url, content);
            }
            // After a failed version check or a refresh, a completed load rebuilds the web views
            // once the menu loader is also loaded.
            if ((isVersionCheckFailed || isRefreshing) && mMenuLoader.isLoaded()) {
                onWebViewsLoaded();
            }
        }

        @Override
        public void onPageLoadError(String url, Response response) {
            // Load errors show the refresh button when a startup fragment exists.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStartUpFragment != null) {
                        mStartUpFragment.setFailed();
                    }
                }
            });
        }

        @Override
        public void onPageError(String url, Request request) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStartUpFragment != null) {
                        mStartUpFragment.setFailed();
                    }
                }
            });
        }
    }

    private class MenuHttpLoaderListener implements HttpLoader.HttpLoaderListener {

        @Override
        public void onPageFirstLoaded(String url) {
            Log.d(url, "PageFirstLoaded");
            // The first load brings up the web views only if the content loader has already
            // finished.
            if (mContentLoader.isLoaded()) {
                onWebViewsLoaded();
            }
        }

        @Override
        public void onPageLoaded(String url, String content) {
            Log.d(url, "PageLoaded");
            if (mMenuFragment != null) {
                mMenuFragment.setContent(url, content);
            }
            if ((isVersionCheckFailed || isRefreshing) && mContentLoader.isLoaded()) {
                onWebViewsLoaded();
            }
        }

        @Override
        public void onPageLoadError(String url, Response response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStartUpFragment != null) {
                        mStartUpFragment.setFailed();
                    }
                }
            });
        }

        @Override
        public void onPageError(String url, Request request) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStartUpFragment != null) {
                        mStartUpFragment.setFailed();
                    }
                }
            });
        }
    }
}
