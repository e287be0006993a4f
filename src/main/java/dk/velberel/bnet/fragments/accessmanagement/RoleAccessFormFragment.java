package dk.velberel.bnet.fragments.accessmanagement;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.MenuTitleFragment;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.usermanagement.RoleAccessManagementType;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;

/**
 * The form to create or edit a role user for a child, opened from UserRoleAccessListFragment. For
 * now it shows only the user administration title; the form comes in a later issue.
 */
public class RoleAccessFormFragment extends MenuTitleFragment {
    /**
     * Held as fields, like UserRoleAccessListFragment holds its child, for the form to fill in.
     */
    private RoleUserModel mRoleUser;
    private Child mChild;
    private RoleAccessManagementType mManagementType;

    public static RoleAccessFormFragment newInstance(RoleUserModel roleUser, Child child, RoleAccessManagementType managementType) {
        RoleAccessFormFragment fragment = new RoleAccessFormFragment();
        fragment.mRoleUser = roleUser;
        fragment.mChild = child;
        fragment.mManagementType = managementType;
        return fragment;
    }

    /**
     * No drawer entry opens this form, so it takes the title of the user administration it
     * belongs to.
     */
    @Override
    protected int getTitleId() {
        return R.string.more_menu_user_administration;
    }
}
