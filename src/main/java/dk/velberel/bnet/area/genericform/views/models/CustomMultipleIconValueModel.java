package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Several pictures of one field, sent under the field's key with a running number.
 */
public class CustomMultipleIconValueModel<T> extends CustomViewContainerModel<T> {

    private final List<CustomGenericIconValueModel<T>> iconValueModels;

    public CustomMultipleIconValueModel(List<CustomGenericIconValueModel<T>> iconValueModels) {
        // A null list becomes empty, so the model is unfulfilled rather than failing.
        this.iconValueModels = iconValueModels == null ? new ArrayList<>() : iconValueModels;
    }

    public List<CustomGenericIconValueModel<T>> getIconValueModels() {
        return iconValueModels;
    }

    /**
     * Fulfilled when at least one of the pictures is present.
     */
    @Override
    public boolean isRequiredfulfilled() {
        // Any one present picture is enough; an empty list is never fulfilled.
        for (CustomGenericIconValueModel<T> iconValueModel : iconValueModels) {
            if (iconValueModel.isRequiredfulfilled()) {
                return true;
            }
        }
        return false;
    }
}
