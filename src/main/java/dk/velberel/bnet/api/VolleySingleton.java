package dk.velberel.bnet.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The one request queue and image loader of the app, both made on first use from the
 * application context.
 */
public class VolleySingleton {

    /**
     * Upper bound of the decoded bitmaps kept in memory by the image loader.
     */
    private static final int IMAGE_CACHE_BYTES = 4 * 1024 * 1024;

    private static VolleySingleton instance;

    private final Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        this.context = context;
    }

    /**
     * A new Application instance (the process is started again, or a test host makes a new one)
     * gets a new queue, so requests never run on a context that is gone.
     */
    public static synchronized VolleySingleton getInstance() {
        Context appContext = ApplicationContext.getInstance();
        // Compared by identity, so only a different Application object makes a new instance, not
        // an equal one.
        if (instance == null || instance.context != appContext) {
            if (instance != null && instance.requestQueue != null) {
                // Stops the old queue's dispatcher threads so they do not keep working for the
                // previous context.
                instance.requestQueue.stop();
            }
            instance = new VolleySingleton(appContext);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Made on first call only. Volley.newRequestQueue returns a queue that is already
            // started.
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Shares the one request queue, so image requests and other requests go through the
            // same dispatchers.
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache(IMAGE_CACHE_BYTES));
        }
        return imageLoader;
    }

    /**
     * Keeps recently shown bitmaps by URL, sized by their byte count.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts bytes, not entries, so the 4 MiB bound holds whatever the picture sizes. For
            // example, a 512x512 ARGB_8888 bitmap takes 1 MiB, so four of them fill the cache.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
