package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * A section header of a form; it shows text only.
 */
public class CustomGenericHeaderModel<T> extends CustomViewContainerModel<T> {

    private final String headerText;

    /**
     * The text cannot change after construction; a new header needs a new model.
     */
    public CustomGenericHeaderModel(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }

    /**
     * A header takes no input, so it never blocks a required check.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return true;
    }
}
