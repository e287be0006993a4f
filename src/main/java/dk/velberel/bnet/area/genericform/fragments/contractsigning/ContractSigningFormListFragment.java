/*
 * Lists one child's contracts on the shared child form list. The constructor supplies the
 * contract-signing request paths for three jobs: fetching the list, fetching one form by id, and
 * sending a filled form as multipart. getFormItems gives the list data from a view model.
 */
package dk.velberel.bnet.area.genericform.fragments.contractsigning;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.area.genericform.fragments.ChildFormListFragment;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.viewmodels.FormViewModelFactory;
import dk.velberel.bnet.viewmodels.contractsigning.ContractSigningViewModel;

import java.util.List;

/**
 * The contracts of the child picked in ContractSigningChildListFragment.
 */
public class ContractSigningFormListFragment extends ChildFormListFragment {

    public ContractSigningFormListFragment() {
        super(UrlHandler.RequestPath.GET_CONTRACT_SIGNING_FORM, UrlHandler.RequestPath.GET_CONTRACT_SIGNING_FORM_WITH_ID,
                UrlHandler.RequestPath.SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART, null);
    }

    @Override
    protected LiveData<RequestResponseResource<List<FormListItemModel>>> getFormItems() {
        // The view model is scoped to this fragment, so the same instance comes back while the
        // fragment lives. The factory, given the selected child, is used only when the instance is
        // first created.
        return ViewModelProviders.of(this, new FormViewModelFactory(selectedUserObjectModel))
                .get(ContractSigningViewModel.class).getFormItems();
    }
}
