/*
 * Stand-in of the sister app's token provider (content://com.metalface.provider/token, column
 * "token"), which can't be had here. Runs and tests register it; the app never does. It serves
 * the token last put into it, and no row when none was.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SisterTokenProvider extends ContentProvider {
    public static final Uri TOKEN_URI = Uri.parse("content://com.metalface.provider/token");

    private String token;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
        if (token != null) {
            cursor.addRow(new Object[]{token});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        token = values.getAsString("token");
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
