package dk.velberel.bnet.area.genericform.views.models.base;

import android.view.View;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnFormViewInputChanged;

/**
 * Base of every form row model: the data the row stands for, whether it may be edited, whether a
 * required value is given, and who hears about user input.
 * <p>
 * Titles, contexts, fragment managers and setAssociatedDataModel are left to the subclasses on
 * purpose: the Kotlin models declare those names themselves, and a base member of the same name
 * would clash with them.
 */
public abstract class BaseViewContainerModel<T> {

    /**
     * False by default, so a row can be edited until setReadOnly(true) is called.
     */
    private boolean readOnly;
    private OnFormViewInputChanged onInputChanged;

    public BaseViewContainerModel() {
    }

    /**
     * Each subclass decides where its data model is kept. CustomViewContainerModel keeps it in a
     * field; the Kotlin models take it in their constructor.
     */
    public abstract T getAssociatedDataModel();

    /**
     * Models that build their own row return it here. The Custom*Model rows are built by
     * GenericFormBuilderEngine instead, so they keep this default and have no view of their own.
     */
    public View getAssociatedView() {
        return null;
    }

    /**
     * Whether the row holds the value a required field needs.
     */
    public abstract boolean isRequiredfulfilled();

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * May be null: only screens that react to each change set it.
     */
    public OnFormViewInputChanged getOnInputChanged() {
        return onInputChanged;
    }

    /**
     * Replaces any earlier listener. Passing null means no one hears about changes.
     */
    public void setOnInputChanged(OnFormViewInputChanged onInputChanged) {
        this.onInputChanged = onInputChanged;
    }
}
