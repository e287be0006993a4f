package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * A round picture loaded from imageUrl, with a title under it.
 */
public class CustomAvatarModel<T> extends CustomViewContainerModel<T> {

    private final String title;
    private final String imageUrl;

    public CustomAvatarModel(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Fulfilled when there is a picture to show.
     */
    @Override
    public boolean isRequiredfulfilled() {
        // An empty URL counts as no picture, so the field is then not fulfilled.
        return imageUrl != null && !imageUrl.isEmpty();
    }
}
