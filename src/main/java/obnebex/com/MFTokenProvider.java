/*
 * Reads a token from a fixed content URI and returns the "token" column of the first row, or null
 * when the query gives no cursor or no rows. The loop returns on its first pass, and the cursor is
 * closed on every path.
 */
package obnebex.com;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class MFTokenProvider {

    private final ContentResolver contentResolver;


    public MFTokenProvider(final ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public String getToken() {
        final Cursor cursor = contentResolver.query(Uri.parse(getMfUri()), null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String token = cursor.getString(cursor.getColumnIndex("token"));
                cursor.close();
                return token;
            }
            cursor.close();
        }
        return null;
    }

    private String getMfUri() {
        return "content://com.metalface.provider/token";
    }
}
