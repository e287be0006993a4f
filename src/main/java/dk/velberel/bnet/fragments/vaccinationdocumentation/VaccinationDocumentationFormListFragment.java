/*
 * Lists one child's vaccination documentation forms by handing the generic child form list its
 * vaccination request paths and a ViewModel that supplies the items.
 */
package dk.velberel.bnet.fragments.vaccinationdocumentation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.area.genericform.fragments.ChildFormListFragment;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.viewmodels.FormViewModelFactory;
import dk.velberel.bnet.viewmodels.vaccinationdocumentation.VaccinationViewModel;

import java.util.List;

/**
 * The child's vaccination documentation forms.
 */
public class VaccinationDocumentationFormListFragment extends ChildFormListFragment {

    public VaccinationDocumentationFormListFragment() {
        super(UrlHandler.RequestPath.GET_VACCINATION_FORM, UrlHandler.RequestPath.GET_VACCINATION_FORM_WITH_ID,
                UrlHandler.RequestPath.SEND_VACCINATION_FORM_ITEM_MULTI_PART, null);
    }

    /**
     * The ViewModel is scoped to this fragment and survives configuration changes; the factory
     * with the selected user is used only when it is first created.
     */
    @Override
    protected LiveData<RequestResponseResource<List<FormListItemModel>>> getFormItems() {
        return ViewModelProviders.of(this, new FormViewModelFactory(selectedUserObjectModel))
                .get(VaccinationViewModel.class).getFormItems();
    }
}
