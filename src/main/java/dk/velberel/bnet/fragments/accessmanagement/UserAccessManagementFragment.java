/*
 * Reuses the child list from ChildListFragment and gives it the user administration title. A
 * tapped child opens that child's role access list.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.ChildListFragment;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

/**
 * Opened from the drawer: the user picks a child and sees who has access to it.
 */
public class UserAccessManagementFragment extends ChildListFragment {

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.getRealView(inflater, container, savedInstanceState);
        // Set after super.getRealView has built the list, so this title replaces any the base list
        // set.
        getMTopBar().setTitle(getString(R.string.more_menu_user_administration));
        return view;
    }

    @Override
    public void onUserItemClick(UserObjectModel<?> userModel) {
        Child child = Profile.getInstance().getChildById(userModel.getUserObjectId());
        // A tapped id that is not one of the profile's children does nothing.
        if (child != null) {
            activityCallback.switchFragment(UserRoleAccessListFragment.newInstance(child));
        }
    }
}
