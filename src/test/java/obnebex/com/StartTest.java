/*
 * Checks a first start against a freshly served site. The app must end with WebContentViewFragment
 * in content_frame and MenuFragment in the drawer, each web view holding the served file's text,
 * and the action bar shown. The content page's base URL must be CONTENT_URL, so its relative links
 * resolve against that address.
 */
package obnebex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.AppHost.launch;
import static stubs.AppHost.page;
import static stubs.AppHost.read;
import static stubs.AppHost.waitUntil;

import com.obnebex.mobileRadar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void serve() throws Exception {
        AppHost.serve();
    }

    @Test
    public void firstStartEndsOnTheContentScreenWithBothPages() throws Exception {
        ObneBex app = launch().get();
        // The pages come back over the loopback server, so the checks wait until both web views
        // hold data and the startup screen is gone.
        waitUntil("the content screen", () -> AppHost.onContentScreen(app));

        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WebContentViewFragment);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.left_drawer) instanceof MenuFragment);
        assertEquals(read("app.x"), page(app, R.id.content_webview).data);
        assertEquals(ObneBex.CONTENT_URL, page(app, R.id.content_webview).baseUrl);
        assertEquals(read("menu.x"), page(app, R.id.menu_webview).data);
        assertTrue(app.getSupportActionBar().isShowing());
    }
}
