package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * A block of information text in a form.
 */
public class CustomGenericTextBodyModel<T> extends CustomViewContainerModel<T> {

    private final String bodyText;

    /**
     * The text is fixed at construction; nothing is entered in this row.
     */
    public CustomGenericTextBodyModel(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getBodyText() {
        return bodyText;
    }

    /**
     * Text to read takes no input, so it never blocks a required check.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return true;
    }
}
