/*
 * Callback for a user's change to a form element, giving its model, new value and change kind.
 */
package dk.velberel.bnet.area.genericform.models.customviewcontainers;

import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public interface  OnFormViewInputChanged {
    void onUserInputChanged(BaseViewContainerModel containerModel, Object newValue, FormViewInputChangeType changeType);
}
