package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Tells a list's empty view whether the list has nothing to show.
 */
public class CustomEmptyListModel<T> extends BaseViewContainerModel<T> {

    private final boolean isEmpty;
    private T associatedDataModel;

    public CustomEmptyListModel(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    /**
     * Fulfilled when the list has at least one entry.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return !isEmpty;
    }
}
