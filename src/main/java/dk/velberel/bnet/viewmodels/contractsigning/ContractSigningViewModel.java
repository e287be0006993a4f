package dk.velberel.bnet.viewmodels.contractsigning;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.repositories.contractsigning.ContractSigningRepository;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

/**
 * Contract list of one child; made by FormViewModelFactory with the child it is for.
 */
public class ContractSigningViewModel extends ViewModel {

    private final ContractSigningRepository repository;
    /**
     * Fixed at construction, so this view model only ever loads the list of this one child.
     */
    private final UserObjectModel<?> userObjectModel;

    public ContractSigningViewModel(ContractSigningRepository repository, UserObjectModel<?> userObjectModel) {
        this.repository = repository;
        this.userObjectModel = userObjectModel;
    }

    /**
     * A new request is sent on every call.
     */
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getFormItems() {
        // The repository must not be null, because it is called here without a check.
        return repository.getFormItems(userObjectModel);
    }
}
