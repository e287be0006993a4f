package dk.velberel.bnet.fragments.settings.listeners;

import dk.velberel.bnet.models.usermanagement.RoleUserModel;

/**
 * Called when a role user row is tapped, with the row's position in the list.
 */
public interface OnRoleItemClickListener {
    /**
     * itemPosition lets the listener act on that one row.
     */
    void onRoleItemClick(RoleUserModel item, int itemPosition);
}
