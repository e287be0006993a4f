package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * Tells a list's empty view whether the list has nothing to show.
 */
public class CustomEmptyListModel<T> extends CustomViewContainerModel<T> {

    private final boolean isEmpty;

    /**
     * Fixed when built; a list that changes needs a new model.
     */
    public CustomEmptyListModel(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Fulfilled when the list has at least one entry.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return !isEmpty;
    }
}
