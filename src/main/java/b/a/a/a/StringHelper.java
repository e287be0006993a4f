package b.a.a.a;

import android.text.TextUtils;

import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;

/**
 * Small helpers used by the feed header views.
 */
public class StringHelper {

    private StringHelper() {
    }

    /**
     * Loads the picture through the shared image loader. Without a URL nothing is loaded and any
     * earlier picture is cleared, so the view's initials show.
     */
    public static void loadImage(RoundedNetworkImageView view, String url) {
        view.setImageUrl(TextUtils.isEmpty(url) ? null : url, VolleySingleton.getInstance().getImageLoader());
    }

    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
