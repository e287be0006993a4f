package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * A text button that asks for a picture, a signature or a contract signature. Once that is given,
 * the form replaces the button with a picture row.
 */
public class CustomSimpleTextButtonModel<T> extends CustomViewContainerModel<T> {

    private String title;
    private OnGetContainerModelListener listener;

    /**
     * Only the title is set here. The data model stays null until setAssociatedDataModel is
     * called, and the listener stays null until setListener is called.
     */
    public CustomSimpleTextButtonModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OnGetContainerModelListener getListener() {
        return listener;
    }

    public void setListener(OnGetContainerModelListener listener) {
        this.listener = listener;
    }

    /**
     * The button is shown only while its input is missing, so it never fulfils a required field.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return false;
    }
}
