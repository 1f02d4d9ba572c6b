/*
 * Stand-in of the host the app runs in here (Robolectric does the host's part): the README's
 * start command runs it. It serves the pages of stubs/site with the AppServer stand-in on
 * 127.0.0.1, launches ObneBex against it as the launcher would, and prints what the screen
 * then holds. Tests start the app the same way, through its helpers.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.obnebex.mobileRadar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import obnebex.com.ObneBex;
import obnebex.com.StartupFragment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static AppServer server;
    /** The folder the server serves: a fresh copy of stubs/site for each serve(). */
    public static File site;

    /** Serves a fresh copy of stubs/site, on the same port each time within one run, and points the app at it. */
    public static AppServer serve() throws IOException {
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        site = Files.createTempDirectory("site").toFile();
        for (File page : new File("stubs/site").listFiles()) {
            Files.copy(page.toPath(), new File(site, page.getName()).toPath());
        }
        server = new AppServer(site, port);
        System.setProperty("obnebex.server", server.url());
        return server;
    }

    /** A page of the served folder as it is now. */
    public static String read(String name) throws IOException {
        return Files.readString(new File(site, name).toPath());
    }

    /** Takes the connection away or gives it back, and tells the app as the system would. */
    public static void connect(boolean connected) {
        Application context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static ActivityController<ObneBex> launch() {
        return Robolectric.buildActivity(ObneBex.class).setup();
    }

    /** Launches the app and waits until it shows both pages and its version check has ended. */
    public static ActivityController<ObneBex> launchLoaded() throws Exception {
        ActivityController<ObneBex> controller = launch();
        waitUntil("both pages", () -> onContentScreen(controller.get()));
        waitUntil("the version check", () -> server.requests.contains("/version.x"));
        settle();
        return controller;
    }

    /** Runs the main looper for half a second, so that what the app has under way ends. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Draws the app's window for half a second, as a screen would, so that its animations (the drawer's) run. */
    public static void draw(Activity app) {
        View window = app.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /** Runs the main looper while the app's calls to the server go on, until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("gave up waiting for " + what);
    }

    public static boolean onContentScreen(ObneBex app) {
        return !(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StartupFragment)
                && page(app, R.id.content_webview) != null && page(app, R.id.menu_webview) != null;
    }

    /** The page last handed to the web view with that id, or null. */
    public static ShadowWebView.LoadDataWithBaseURL page(Activity app, int webViewId) {
        WebView view = app.findViewById(webViewId);
        return view == null ? null : shadowOf(view).getLastLoadDataWithBaseURL();
    }

    /** The JavaScript bridge the app hands its web views as "Android". */
    public static ObneBex.JSInterface bridge(Activity app) {
        return (ObneBex.JSInterface) shadowOf((WebView) app.findViewById(R.id.content_webview)).getJavascriptInterface("Android");
    }

    public static boolean shown(Activity app, int id) {
        View view = app.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static String screen(ObneBex app) {
        Fragment front = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        StringBuilder text = new StringBuilder();
        text.append("screen: ").append(front instanceof StartupFragment ? "startup" : front == null ? "none" : "content");
        text.append(shown(app, R.id.loading_failed) ? " (loading failed, tap to retry)" : "");
        text.append(shown(app, R.id.init_failed) ? " (start failed, tap to retry)" : "");
        text.append("\naction bar: ").append(app.getSupportActionBar().isShowing() ? "shown" : "hidden");
        text.append("\ncontent web view: ").append(describe(page(app, R.id.content_webview)));
        text.append("\nmenu web view: ").append(describe(page(app, R.id.menu_webview)));
        return text.toString();
    }

    private static String describe(ShadowWebView.LoadDataWithBaseURL page) {
        if (page == null) {
            return "nothing";
        }
        String title = page.data.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        return "page '" + title + "' (" + page.data.length() + " characters) at " + page.baseUrl;
    }

    @Test
    public void run() throws Exception {
        serve();
        ObneBex app = launch().get();
        try {
            waitUntil("both pages", () -> onContentScreen(app));
        } finally {
            System.out.println(screen(app));
            System.out.println("requests to the server: " + server.requests);
        }
    }
}
