/*
 * Checks the token link between the page bridge and content providers in both directions. A value
 * the page sets through setMrToken is read back by querying the app's own provider URI. getMfToken
 * reads from another app's provider, registered here with Robolectric under that app's authority.
 * Each test starts from a loaded app so the bridge exists.
 */
package obnebex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static stubs.AppHost.bridge;
import static stubs.AppHost.launchLoaded;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.SisterTokenProvider;

/** The token shared with the sister app, both ways. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    private static final Uri MR_TOKEN_URI = Uri.parse("content://com.obnebex.mobileRadar.provider/token");

    private ObneBex app;
    private ContentResolver resolver;

    @Before
    public void start() throws Exception {
        AppHost.serve();
        app = launchLoaded().get();
        resolver = app.getContentResolver();
    }

    @Test
    public void tokenSetByThePageIsServedAtTheContentUri() {
        // Before anything is set, the provider is expected to answer with a row whose token is
        // null, not to fail.
        assertNull(queryToken(MR_TOKEN_URI));
        bridge(app).setMrToken("mr-123");
        assertEquals("mr-123", queryToken(MR_TOKEN_URI));
    }

    @Test
    public void unknownPathFails() {
        try {
            // A path other than token is expected to throw IllegalStateException with a message
            // starting "Invalid Uri:" rather than return a cursor.
            resolver.query(Uri.parse("content://com.obnebex.mobileRadar.provider/other"), null, null, null, null);
            fail("an unknown path was answered");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Invalid Uri:"));
        }
    }

    @Test
    public void pageGetsTheSisterAppsToken() {
        Robolectric.setupContentProvider(SisterTokenProvider.class, "com.metalface.provider");
        assertNull(bridge(app).getMfToken());
        ContentValues values = new ContentValues();
        values.put("token", "mf-456");
        resolver.insert(SisterTokenProvider.TOKEN_URI, values);
        assertEquals("mf-456", bridge(app).getMfToken());
    }

    @Test
    public void pageGetsNoTokenWithoutTheSisterApp() {
        // With no provider registered under the other app's authority, getMfToken is expected to
        // return null rather than throw.
        assertNull(bridge(app).getMfToken());
    }

    private String queryToken(Uri uri) {
        // The cursor closes when the block ends. The test relies on the query returning a cursor
        // with one row, since moveToFirst's result is not checked before reading.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("token"));
        }
    }
}
