package dk.velberel.bnet.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.feed.model.BaseAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads an attachment into the app's cache and opens it in whatever app the user picks.
 */
public class FileAttachmentDownloadManager {
    private static final String SESSION_TOKEN_HEADER = "X-SessionToken";

    private final Context context;

    public FileAttachmentDownloadManager(Context context) {
        // The request's callbacks keep this context referenced until the download answers.
        this.context = context;
    }

    /**
     * The names in attachment order, so a position picked from this list is also the index of the
     * attachment.
     */
    public List<String> getFileNames(BaseAttachment[] attachments) {
        List<String> fileNames = new ArrayList<>();
        if (attachments != null) {
            for (BaseAttachment attachment : attachments) {
                // A null FileName still takes a place, so names and attachments stay aligned.
                fileNames.add(attachment.FileName);
            }
        }
        return fileNames;
    }

    /**
     * The file is written to the cache under the attachment's file name; a second download of the
     * same name replaces it. A failed download or write shows the general error.
     */
    public void downloadFileAndLaunch(final BaseAttachment attachment, String url) {
        // The token is read once, when the download starts. A null token sends no header.
        String token = PreferenceUtil.getString(PreferenceUtil.PreferenceType.SESSION_TOKEN, context);
        ByteArrayRequest request = new ByteArrayRequest(url, token,
                data -> {
                    try {
                        // Volley delivers responses on the main thread, so this cache write also
                        // runs there.
                        File file = writeToCache(attachment.FileName, data);
                        launchFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showError();
                    }
                },
                error -> showError());
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    private File writeToCache(String fileName, byte[] data) throws IOException {
        // Only the last path segment is used, so a name with slashes stays inside the cache dir.
        File file = new File(context.getCacheDir(), new File(fileName).getName());
        // try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private void launchFile(File file) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // Another app may read the file only through a content URI that grants it access.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        viewIntent.setDataAndType(uri, getMimeType(file.getName()));
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(viewIntent, context.getString(R.string.file_attachment_open_with));
        // Starting an activity from a non-Activity context without a new task throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app can view the file.
            showError();
        }
    }

    /**
     * Guessed from the extension; an unknown one lets the user pick from every viewer.
     */
    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "*/*";
    }

    private void showError() {
        Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Hands back the raw response body. Like every request of the app it sends the session token.
     */
    private static class ByteArrayRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> listener;
        private final String sessionToken;

        ByteArrayRequest(String url, String sessionToken, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
            this.sessionToken = sessionToken;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            if (sessionToken != null) {
                headers.put(SESSION_TOKEN_HEADER, sessionToken);
            }
            return headers;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // The body is stored with a cache entry taken from the response headers, as for other
            // Volley requests.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }
    }
}
