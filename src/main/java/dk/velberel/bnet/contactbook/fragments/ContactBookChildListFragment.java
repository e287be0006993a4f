/*
 * Reuses the generic child list, retitling its top bar and turning a tap on a child into a switch
 * to that child's contact book.
 */
package dk.velberel.bnet.contactbook.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.ChildListFragment;
import dk.velberel.bnet.models.UserObjectModel;

/**
 * Opened from the drawer: the children, each tap opening that child's contact book.
 */
public class ContactBookChildListFragment extends ChildListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTopBar.setTitle(getString(R.string.contact_book_title));
    }

    @Override
    public void onUserItemClick(UserObjectModel<?> userModel) {
        // Only the child's id is passed, because the new fragment looks the child up in the
        // profile itself.
        activityCallback.switchFragment(ContactBookFragment.newInstance(userModel.getUserObjectId()));
    }
}
