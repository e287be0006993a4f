/*
 * Contract for loading medical result items for one user object and the list of medical result
 * types, each delivered as LiveData wrapping a request result.
 */
package dk.velberel.bnet.area.medicalresult.repository;

import androidx.lifecycle.LiveData;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

public interface IMedicalResultRepository {

    LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultItems(int selectedUserObjectId);
    LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes();
}
