/*
 * Keeps the selected user object in a LiveData and forwards medical-result requests to the shared
 * repository. init must run before any other method, because it sets both the repository and the
 * user object; before that, each getter throws a NullPointerException. Each list or type call
 * starts a new request and returns a new LiveData, so callers keep the returned value rather than
 * calling again.
 */
package dk.velberel.bnet.area.medicalresult.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.area.medicalresult.repository.IMedicalResultRepository;
import dk.velberel.bnet.area.medicalresult.repository.MedicalResultRepository;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

public class MedicalResultViewModel extends ViewModel {

    private IMedicalResultRepository medicalResultRepository;
    private MutableLiveData<UserObjectModel> userObjectLiveData;

    private void setUserObjectLiveData(UserObjectModel userObjectModel){
        // Created on first use; a later init only replaces the value held in the existing
        // LiveData.
        if(userObjectLiveData == null){
            userObjectLiveData = new MutableLiveData<>();
        }
        userObjectLiveData.setValue(userObjectModel);
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultList() {
        // Uses the user object given to init; if that was null, reading its id throws.
        return medicalResultRepository.getMedicalResultItems(getSelectedUserObject().getUserObjectId());
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes(){
        return medicalResultRepository.getMedicalResultTypes();
    }

    public UserObjectModel getSelectedUserObject() {
        return userObjectLiveData.getValue();
    }

    public void init(UserObjectModel userObjectModel){
        medicalResultRepository = MedicalResultRepository.getInstance();
        setUserObjectLiveData(userObjectModel);
    }
}
