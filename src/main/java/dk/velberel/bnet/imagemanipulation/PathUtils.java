package dk.velberel.bnet.imagemanipulation;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Helps turn a picked document Uri into a file path: which provider the Uri comes from, and the
 * file path a content provider keeps in its "_data" column.
 */
public class PathUtils {
    /**
     * Only some providers have this column; getDataColumn returns null for the others.
     */
    private static final String DATA_COLUMN = "_data";

    private PathUtils() {
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // Each check compares the authority of a fixed platform document provider; a null Uri
        // gives false.
        return uri != null && "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return uri != null && "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return uri != null && "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The "_data" value of the first matching row, or null when there is no context or Uri, no
     * row, or the provider has no such column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (context == null || uri == null) {
            return null;
        }
        String[] projection = {DATA_COLUMN};
        // try-with-resources closes the cursor on every path, the early return included.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            // query may return null, and moveToFirst is false for an empty result.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DATA_COLUMN);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        }
        return null;
    }
}
