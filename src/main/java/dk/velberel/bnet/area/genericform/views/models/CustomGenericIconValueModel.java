package dk.velberel.bnet.area.genericform.views.models;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * A row with a picture and a title: a picture from the server (imageUri/thumbnailUri are URLs), a
 * picture or signature the user added (imageUri is a local file), a bundled bitmap (files), or
 * an entry of a form list.
 */
public class CustomGenericIconValueModel<T> extends CustomViewContainerModel<T> {

    /**
     * Longest side, in pixels, of a local picture decoded for the row.
     */
    private static final int LOCAL_PREVIEW_SIZE = 256;

    private String title;
    private Bitmap bitmap;
    private boolean isLocal;
    private Uri imageUri;
    private Uri thumbnailUri;
    private OnGetContainerModelListener containerModelListener;

    public CustomGenericIconValueModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The bitmap that was set, or else a small preview of a local picture file, so a picked
     * picture or a signature shows without a network load.
     */
    public Bitmap getBitmap() {
        // Only file: URIs are decoded here; a server URL gives no bitmap from this method. The
        // preview is stored in bitmap, so it is decoded once and stays until setBitmap replaces
        // it.
        if (bitmap == null && imageUri != null && ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
            bitmap = decodePreview(imageUri.getPath());
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * True when the bitmap is bundled with the app (a file icon) rather than the picture itself.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Falls back to the picture itself when no separate thumbnail was given.
     */
    public Uri getThumbnailUri() {
        return thumbnailUri != null ? thumbnailUri : imageUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    /**
     * Set under this name by GenericFormBuilderEngine and read back by the picture rows through
     * getOnGetContainerModelListener; both reach the same listener.
     */
    public void setContainerModelListener(OnGetContainerModelListener containerModelListener) {
        this.containerModelListener = containerModelListener;
    }

    public OnGetContainerModelListener getOnGetContainerModelListener() {
        return containerModelListener;
    }

    /**
     * Fulfilled when a picture is present.
     */
    @Override
    public boolean isRequiredfulfilled() {
        // A URI alone fulfils the field, before any picture is loaded or decoded.
        return imageUri != null || bitmap != null;
    }

    private static Bitmap decodePreview(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the size is read here; no pixels are allocated.
        BitmapFactory.decodeFile(path, bounds);

        // A camera picture can be many megapixels; decode it scaled down by a power of two.
        int sampleSize = 1;
        // Doubles while both sides, halved again, stay at least 256, e.g. 4000x3000 gives 8
        // (500x375). An unreadable file leaves the size at -1, so sampleSize stays 1 and decoding
        // returns null.
        while (bounds.outWidth / (sampleSize * 2) >= LOCAL_PREVIEW_SIZE
                && bounds.outHeight / (sampleSize * 2) >= LOCAL_PREVIEW_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
