package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A block of information text in a form.
 */
public class CustomGenericTextBodyModel<T> extends BaseViewContainerModel<T> {

    private final String bodyText;
    private T associatedDataModel;

    public CustomGenericTextBodyModel(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getBodyText() {
        return bodyText;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    /**
     * Text to read takes no input, so it never blocks a required check.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return true;
    }
}
