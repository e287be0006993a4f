/*
 * Opens a child's contract list. Tapping a row of the inherited child list looks up that child in
 * the profile singleton by the row's user object id, then shows a ContractSigningFormListFragment
 * for that child.
 */
package dk.velberel.bnet.area.genericform.fragments.contractsigning;

import dk.velberel.bnet.fragments.ChildListFragment;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Profile;

import org.jetbrains.annotations.NotNull;

/**
 * Contracts are signed per child: a tapped child opens its contracts.
 */
public class ContractSigningChildListFragment extends ChildListFragment {

    @Override
    public void onUserItemClick(@NotNull UserObjectModel<?> userModel) {
        ContractSigningFormListFragment contracts = new ContractSigningFormListFragment();
        // The child is set before switchFragment shows the new fragment.
        contracts.setChild(Profile.getInstance().getChildById(userModel.getUserObjectId()));
        activityCallback.switchFragment(contracts);
    }
}
