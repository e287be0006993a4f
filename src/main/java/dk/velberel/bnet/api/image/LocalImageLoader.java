package dk.velberel.bnet.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures from files on the device. The picture is scaled down while it is decoded, so
 * a large photo does not take the memory of its full size.
 */
public class LocalImageLoader {

    /**
     * Null when the file is missing or not a picture. The result is at least maxWidth x maxHeight
     * when the picture is that large (halved as often as that allows).
     */
    public Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        int width = Math.max(1, maxWidth);
        int height = Math.max(1, maxHeight);
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
