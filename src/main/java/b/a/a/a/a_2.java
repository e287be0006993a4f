package b.a.a.a;

import dk.velberel.bnet.api.image.RoundedNetworkImageView;

/**
 * Loads a portrait URL into a rounded image view (same as StringHelper.loadImage); used by list
 * rows and child report rows.
 */
public class a_2 {

    private a_2() {
    }

    public static void C(RoundedNetworkImageView view, String url) {
        StringHelper.loadImage(view, url);
    }
}
