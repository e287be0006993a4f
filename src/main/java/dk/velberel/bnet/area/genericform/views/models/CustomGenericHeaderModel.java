package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A section header of a form; it shows text only.
 */
public class CustomGenericHeaderModel<T> extends BaseViewContainerModel<T> {

    private final String headerText;
    private T associatedDataModel;

    public CustomGenericHeaderModel(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    /**
     * A header takes no input, so it never blocks a required check.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return true;
    }
}
