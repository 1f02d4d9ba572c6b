/*
 * Publishes this app's stored MR token to other apps through a read-only provider at authority
 * com.obnebex.mobileRadar.provider, path "token". query answers with a single-row cursor whose one
 * column is "token", the shape MFTokenProvider reads; insert, delete and update change nothing.
 */
package obnebex.com;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

public class MRContentProvider extends ContentProvider {

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int TOKEN = 1;

    static {
        sUriMatcher.addURI("com.obnebex.mobileRadar.provider", "token", TOKEN);
    }

    private AppPreference appPreference;


    @Override
    public boolean onCreate() {
        // The preferences wrapper is built once here and reused by every query.
        appPreference = new AppPreference(getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        String token = null;
        switch (sUriMatcher.match(uri)) {
            case TOKEN:
                // A missing or empty token both give a row whose value is null, so callers never
                // receive an empty string.
                token = TextUtils.isEmpty(appPreference.getMRToken()) ? null : appPreference.getMRToken();
                break;
            default:
                // Any URI other than .../token throws instead of returning an empty cursor.
                throw new IllegalStateException("Invalid Uri:" + uri);
        }
        final MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
        cursor.addRow(new Object[]{token});
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case TOKEN:
                // Item MIME type, since the URI names a single record.
                return "vnd.android.cursor.item/token";
            default:
                throw new IllegalStateException("Invalid Uri:" + uri);
        }
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {

        return null;

    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
