package dk.velberel.bnet.viewmodels.vaccinationdocumentation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.vaccinationdocumentation.VaccinationRepository;

import java.util.List;

/**
 * Vaccination documentation list of one child; made by FormViewModelFactory with the child it is for.
 */
public class VaccinationViewModel extends ViewModel {

    private final VaccinationRepository repository;
    private final UserObjectModel<?> userObjectModel;

    public VaccinationViewModel(VaccinationRepository repository, UserObjectModel<?> userObjectModel) {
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
