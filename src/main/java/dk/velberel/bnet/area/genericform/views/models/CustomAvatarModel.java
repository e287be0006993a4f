package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A round picture loaded from imageUrl, with a title under it.
 */
public class CustomAvatarModel<T> extends BaseViewContainerModel<T> {

    private final String title;
    private final String imageUrl;
    private T associatedDataModel;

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

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    /**
     * Fulfilled when there is a picture to show.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return imageUrl != null && !imageUrl.isEmpty();
    }
}
