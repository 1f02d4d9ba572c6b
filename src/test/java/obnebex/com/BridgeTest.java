/*
 * Drives an ObneBex activity that has finished loading through what follows once both pages show.
 * Each effect is checked through Robolectric shadows: the URL last given to each web view, the
 * drawer's state, the next started activity and the paths the served site logged. Each test starts
 * from a fresh serve() and waits for the version check to end, so no startup load is mistaken for
 * the effect under test.
 */
package obnebex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.bridge;
import static stubs.AppHost.connect;
import static stubs.AppHost.draw;
import static stubs.AppHost.launchLoaded;
import static stubs.AppHost.settle;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnebex.mobileRadar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AppHost;
import stubs.AppServer;

/** What the pages and the user do once both pages show: menus, drawer, stored values, calls, events. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private AppServer server;
    private ActivityController<ObneBex> controller;
    private ObneBex app;
    private WebView content;
    private WebView menu;

    @Before
    public void start() throws Exception {
        // serve() has to come before the launch, since it points the app at the fresh server that
        // launchLoaded then waits on.
        server = AppHost.serve();
        controller = launchLoaded();
        app = controller.get();
        content = app.findViewById(R.id.content_webview);
        menu = app.findViewById(R.id.menu_webview);
    }

    @Test
    public void actionBarItemsShowPagesAndHomeTogglesTheDrawer() throws Exception {
        // Each action bar item is expected to reach the content page as a javascript: URL calling
        // page() with that section's name.
        shadowOf(app).clickMenuItem(R.id.action_home);
        assertEquals("javascript:page('main')", shadowOf(content).getLastLoadedUrl());
        shadowOf(app).clickMenuItem(R.id.action_cur);
        assertEquals("javascript:page('calc')", shadowOf(content).getLastLoadedUrl());
        shadowOf(app).clickMenuItem(R.id.action_news);
        assertEquals("javascript:page('news')", shadowOf(content).getLastLoadedUrl());

        shadowOf(app).clickMenuItem(android.R.id.home);
        // draw runs the drawer's animation frames, so the drawer reaches its end state before
        // isDrawerOpen is asked.
        draw(app);
        assertTrue(drawerOpen());
        shadowOf(app).clickMenuItem(android.R.id.home);
        draw(app);
        assertFalse(drawerOpen());
    }

    @Test
    public void pageOpensAndClosesTheDrawerAndATouchOnTheContentClosesIt() throws Exception {
        bridge(app).openMenu();
        draw(app);
        assertTrue(drawerOpen());
        bridge(app).closeMenu();
        draw(app);
        assertFalse(drawerOpen());

        bridge(app).openMenu();
        draw(app);
        assertTrue(drawerOpen());
        DrawerLayout drawer = app.findViewById(R.id.drawer_layout);
        long now = SystemClock.uptimeMillis();
        // A touch 10 pixels from the right edge, at height 200, lands on the content beside the
        // open left drawer rather than on the drawer, and is expected to close it.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drawer.getWidth() - 10, 200, 0));
        draw(app);
        assertFalse(drawerOpen());
    }

    @Test
    public void storedValuesLastAndSignTheNextMenuRequest() throws Exception {
        bridge(app).setValue("uid", "u42");
        bridge(app).setValue("token", "t7");
        assertEquals("u42", bridge(app).getValue("uid"));
        // Destroying the first activity before launching a second shows the values outlive the
        // activity. The second launch's menu request is expected to carry both values as query
        // parameters.
        controller.pause().stop().destroy();

        ObneBex next = launchLoaded().get();
        assertEquals("t7", bridge(next).getValue("token"));
        // The request log is passed as the message so a failure shows every path that was logged.
        assertTrue(server.requests.toString(), server.requests.contains("/menu.x?phone=Android&uid=u42&token=t7"));
    }

    @Test
    public void pagesPassCallsToEachOther() throws Exception {
        bridge(app).sendToContent("page('news')");
        settle();
        assertEquals("javascript:page('news')", shadowOf(content).getLastLoadedUrl());
        bridge(app).sendToMenu("highlight('news')");
        settle();
        assertEquals("javascript:highlight('news')", shadowOf(menu).getLastLoadedUrl());
        // Text that is already a full address is expected to load as it is, without the
        // javascript: prefix given to calls.
        bridge(app).sendToContent("https://example.org/page");
        settle();
        assertEquals("https://example.org/page", shadowOf(content).getLastLoadedUrl());
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowser() {
        WebViewClient client = shadowOf(content).getWebViewClient();
        // False means the web view keeps loading the app's own content URL, even with a fragment
        // added. True means the app took the link over and started an outside activity whose data
        // is that link.
        assertFalse(client.shouldOverrideUrlLoading(content, ObneBex.CONTENT_URL + "#news"));
        assertTrue(client.shouldOverrideUrlLoading(content, "https://example.org/page"));
        assertEquals("https://example.org/page", shadowOf(app).getNextStartedActivity().getDataString());
        // The menu web view's client is expected to hand outside links away in the same way.
        assertTrue(shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "https://example.org/page"));
    }

    @Test
    public void lifecycleRotationAndNetworkReachBothPages() throws Exception {
        controller.pause();
        settle();
        assertBoth("javascript:handleBackground()");
        controller.resume();
        settle();
        assertBoth("javascript:handleForeground()");

        // Adding the land qualifier and firing a configuration change makes the activity see
        // landscape. It is expected to tell both pages and still request FULL_SENSOR orientation.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        settle();
        assertBoth("javascript:handleOrientationChange('landscape')");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, app.getRequestedOrientation());

        // connect swaps the shadowed active network and sends the connectivity broadcast, so each
        // call has to reach both pages with the new state.
        connect(false);
        settle();
        assertBoth("javascript:handleNetworkChange(false)");
        connect(true);
        settle();
        assertBoth("javascript:handleNetworkChange(true)");

        // After a full pause, stop and destroy, handleExit is expected to be the last URL loaded
        // in both web views.
        controller.pause().stop().destroy();
        settle();
        assertBoth("javascript:handleExit()");
    }

    /**
     * Both web views must show the same last URL, so every lifecycle and network event has to
     * reach both pages.
     */
    private void assertBoth(String url) {
        assertEquals(url, shadowOf(content).getLastLoadedUrl());
        assertEquals(url, shadowOf(menu).getLastLoadedUrl());
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) app.findViewById(R.id.drawer_layout)).isDrawerOpen(app.findViewById(R.id.left_drawer));
    }
}
