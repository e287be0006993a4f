package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A text button that asks for a picture, a signature or a contract signature. Once that is given,
 * the form replaces the button with a picture row.
 */
public class CustomSimpleTextButtonModel<T> extends BaseViewContainerModel<T> {

    private String title;
    private OnGetContainerModelListener listener;
    private T associatedDataModel;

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

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    /**
     * The button is shown only while its input is missing, so it never fulfils a required field.
     */
    @Override
    public boolean isRequiredfulfilled() {
        return false;
    }
}
