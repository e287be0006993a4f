package dk.velberel.bnet.fragments.settings.listeners;

import dk.velberel.bnet.models.UserObjectModel;

/**
 * Called when a user row (e.g. a child in a child list) is tapped.
 */
public interface OnUserItemClickListener {
    /**
     * The wildcard accepts a model built from any kind of object, Child or not.
     */
    void onUserItemClick(UserObjectModel<?> userModel);
}
