package dk.velberel.bnet.area.genericform.models.customviewcontainers;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Told by a form row when its model is tapped or its input changes, so the screen can act on it
 * (open a picker, a signature screen, ...).
 */
public interface OnGetContainerModelListener {
    /**
     * The argument is the row's own model, so the screen can read or update it.
     */
    void onContainerModelGet(BaseViewContainerModel containerModel);
}
