/*
 * Checks how ObneBex fetches its two pages and its version from the served site: app.x, menu.x and
 * version.x in AppHost.site. Each test edits, renames or deletes these files, or stops the server,
 * to steer what the app gets. Results are read from the data last handed to each web view, the
 * fragment filling content_frame, which retry control shows and the server's request log.
 * waitUntil and settle run the main looper between checks, because the app's answers arrive
 * through it.
 */
package obnebex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.bridge;
import static stubs.AppHost.connect;
import static stubs.AppHost.draw;
import static stubs.AppHost.launch;
import static stubs.AppHost.launchLoaded;
import static stubs.AppHost.onContentScreen;
import static stubs.AppHost.page;
import static stubs.AppHost.read;
import static stubs.AppHost.settle;
import static stubs.AppHost.shown;
import static stubs.AppHost.waitUntil;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import com.obnebex.mobileRadar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubs.AppHost;
import stubs.AppServer;

/** Loading the pages: cache, failures and retries, the version check, refreshing. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private AppServer server;

    @Before
    public void serve() throws Exception {
        server = AppHost.serve();
    }

    @Test
    public void laterStartShowsCachedPagesWhileServerFails() throws Exception {
        String content = read("app.x");
        String menu = read("menu.x");
        // A full first run fills the cache. Deleting all three files and clearing the log then
        // makes every later fetch fail, so the pages shown can only come from that cache.
        launchLoaded().pause().stop().destroy();
        for (String name : new String[]{"app.x", "menu.x", "version.x"}) {
            new File(AppHost.site, name).delete();
        }
        server.requests.clear();

        ObneBex app = launch().get();
        // At least three logged requests show the app tried the server again before the screen is
        // judged.
        waitUntil("the pages fetched again", () -> server.requests.size() >= 3);
        settle();

        assertTrue(onContentScreen(app));
        assertEquals(content, page(app, R.id.content_webview).data);
        assertEquals(menu, page(app, R.id.menu_webview).data);
    }

    @Test
    public void startWhileServerFailsOffersRetry() throws Exception {
        File content = new File(AppHost.site, "app.x");
        File saved = new File(AppHost.site, "app.saved");
        // Renaming app.x away makes only the content fetch fail. Renaming it back before the tap
        // lets the retry succeed with the same text that read returns.
        content.renameTo(saved);

        ObneBex app = launch().get();
        waitUntil("the loading failed control", () -> shown(app, R.id.loading_failed));
        // The action bar is expected to stay hidden while a failure control covers the screen.
        assertFalse(app.getSupportActionBar().isShowing());

        saved.renameTo(content);
        app.findViewById(R.id.loading_failed).performClick();
        waitUntil("the content screen", () -> onContentScreen(app));
        assertEquals(read("app.x"), page(app, R.id.content_webview).data);
    }

    @Test
    public void startWithoutConnectionOffersRetryOnceConnected() throws Exception {
        connect(false);

        ActivityController<ObneBex> controller = launch();
        settle();
        assertTrue(shown(controller.get(), R.id.loading_failed));
        // Without a connection the app is expected not to contact the server at all, so the log
        // stays empty.
        assertTrue(server.requests.isEmpty());

        // The server is stopped before the recreate, so the recreated activity has to offer retry
        // again without having fetched. A fresh serve and the broadcast from connect(true) must
        // both come before the tap for the retry to load.
        server.stop();
        controller.recreate();
        settle();
        ObneBex app = controller.get();
        assertTrue(shown(app, R.id.loading_failed));

        server = AppHost.serve();
        connect(true);
        settle();
        app.findViewById(R.id.loading_failed).performClick();
        waitUntil("the content screen", () -> onContentScreen(app));
    }

    @Test
    public void newVersionOnResumeReloadsBothPages() throws Exception {
        ActivityController<ObneBex> controller = launchLoaded();
        // Changing version.x is what the resume's check is expected to notice. Both page files are
        // rewritten too, so the reload shows up in the two web views.
        write("version.x", "2.0");
        write("app.x", "<html>new content</html>");
        write("menu.x", "<html>new menu</html>");

        controller.pause().resume();
        ObneBex app = controller.get();
        waitUntil("the new pages", () -> "<html>new content</html>".equals(page(app, R.id.content_webview).data)
                && "<html>new menu</html>".equals(page(app, R.id.menu_webview).data));
    }

    @Test
    public void sameVersionOnResumeReloadsNothing() throws Exception {
        ActivityController<ObneBex> controller = launchLoaded();
        server.requests.clear();

        controller.pause().resume();
        waitUntil("the version check", () -> server.requests.contains("/version.x"));
        settle();
        // Exactly one logged request means the resume fetched only the version and neither page.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void failedVersionCheckOffersRetry() throws Exception {
        ActivityController<ObneBex> controller = launchLoaded();
        ObneBex app = controller.get();
        // With the server down, the version check on resume fails. init_failed then shows and the
        // action bar hides until a retry succeeds.
        server.stop();

        controller.pause().resume();
        waitUntil("the init failed control", () -> shown(app, R.id.init_failed));
        assertFalse(app.getSupportActionBar().isShowing());

        server = AppHost.serve();
        write("app.x", "<html>new content</html>");
        app.findViewById(R.id.init_failed).performClick();
        waitUntil("the content screen", () -> onContentScreen(app)
                && "<html>new content</html>".equals(page(app, R.id.content_webview).data));
        assertTrue(app.getSupportActionBar().isShowing());
        assertContentStaysOnLoad(app);
    }

    @Test
    public void leavingDuringTheVersionCheckIsNoFailure() throws Exception {
        ActivityController<ObneBex> controller = launchLoaded();
        server.stop();
        // A socket bound to the old port that never answers leaves the version request hanging.
        // Pausing while it hangs is expected to leave the content screen in place rather than show
        // a failure. The socket closes only after that pause.
        try (ServerSocket silent = new ServerSocket(server.port(), 0, InetAddress.getLoopbackAddress())) {
            controller.pause().resume();
            settle();
            controller.pause();
            settle();
        }
        assertTrue(onContentScreen(controller.get()));
    }

    @Test
    public void restoredAppOutlivesAFailedMenuLoad() throws Exception {
        ActivityController<ObneBex> controller = launchLoaded();
        // The stored uid goes into the recreated activity's menu request, which fails because the
        // server is stopped. The restored screen is still expected to stay on the content.
        bridge(controller.get()).setValue("uid", "u42");
        server.stop();

        controller.recreate();
        settle();
        assertTrue(onContentScreen(controller.get()));
    }

    @Test
    public void refreshMenuItemFetchesBothPagesBehindTheStartupScreen() throws Exception {
        ObneBex app = launchLoaded().get();
        write("app.x", "<html>new content</html>");
        server.requests.clear();

        shadowOf(app).clickMenuItem(R.id.action_refresh);
        // Running the pending transactions at once lets StartupFragment be seen in content_frame
        // before the new pages arrive.
        app.getSupportFragmentManager().executePendingTransactions();
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StartupFragment);
        assertFalse(app.getSupportActionBar().isShowing());

        waitUntil("the content screen", () -> onContentScreen(app)
                && "<html>new content</html>".equals(page(app, R.id.content_webview).data));
        assertTrue(app.getSupportActionBar().isShowing());
        // Nothing was stored in this run, so uid and token are expected to go out empty.
        assertTrue(server.requests.contains("/menu.x?phone=Android&uid=&token="));
        assertContentStaysOnLoad(app);
    }

    @Test
    public void refreshWithTheMenuOpenKeepsItLockedWhileTheStartupScreenShows() throws Exception {
        ObneBex app = launchLoaded().get();
        // The drawer is open when the server stops. The refresh then fails, and the drawer must
        // stay locked closed while the startup screen shows.
        bridge(app).openMenu();
        draw(app);
        server.stop();

        shadowOf(app).clickMenuItem(R.id.action_refresh);
        waitUntil("the loading failed control", () -> shown(app, R.id.loading_failed));
        draw(app);
        DrawerLayout drawer = app.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(app.findViewById(R.id.left_drawer)));
    }

    @Test
    public void pageCanRefreshEitherPage() throws Exception {
        ObneBex app = launchLoaded().get();
        ObneBex.JSInterface bridge = AppHost.bridge(app);
        write("app.x", "<html>new content</html>");
        write("menu.x", "<html>new menu</html>");

        // refreshContent is expected to reload only the content page, so the menu keeps its old
        // text until refreshMenu runs.
        bridge.refreshContent();
        waitUntil("the new content", () -> "<html>new content</html>".equals(page(app, R.id.content_webview).data));
        assertFalse("<html>new menu</html>".equals(page(app, R.id.menu_webview).data));

        bridge.refreshMenu();
        waitUntil("the new menu", () -> "<html>new menu</html>".equals(page(app, R.id.menu_webview).data));
    }

    /** A page's refresh after the screen is back loads into the content shown, which stays. */
    private void assertContentStaysOnLoad(ObneBex app) throws Exception {
        // The fragment shown now must be the very same instance after a later content refresh has
        // landed and settled. A refresh from the page must therefore not swap StartupFragment in
        // again.
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        write("app.x", "<html>later content</html>");
        bridge(app).refreshContent();
        waitUntil("the later content", () -> "<html>later content</html>".equals(page(app, R.id.content_webview).data));
        settle();
        assertSame(shown, app.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    private static void write(String name, String text) throws Exception {
        // Overwrites a file of the served copy in place. The tests rely on the app's next request
        // for that name getting this text.
        Files.writeString(new File(AppHost.site, name).toPath(), text);
    }
}
