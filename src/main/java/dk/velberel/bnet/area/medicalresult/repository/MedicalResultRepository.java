/*
 * Singleton repository that starts each request through VolleyFeedHandles and returns a new
 * LiveData at once; the network callbacks later set an error or a success on it. The two methods
 * follow the same pattern and differ only in the feed they call and in the user object id passed
 * to the item request. A null response from the network sets no value, so observers keep the value
 * the LiveData was created with.
 */
package dk.velberel.bnet.area.medicalresult.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.Arrays;
import java.util.List;

public class MedicalResultRepository implements IMedicalResultRepository {

    /**
     * Created eagerly when the class loads, so every caller shares one instance and one
     * VolleyFeedHandles.
     */
    private static final IMedicalResultRepository ourInstance = new MedicalResultRepository();
    public static IMedicalResultRepository getInstance() {
        return ourInstance;
    }
    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultItems(int childObjectId){
        // This is the LiveData the callbacks below write to; it is returned before the request
        // finishes.
        final MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getMedicalResultList(
                childObjectId,
                new NetworkListener<FormListItemModel[]>() {
                    @Override
                    public void onError(String message, int errorCode) {
                        // An error carries the message and code with null data.
                        RequestResponseResource<List<FormListItemModel>> data = RequestResponseResource.Companion.error(message, null, errorCode);
                        mutableLiveData.setValue(data);
                    }

                    @Override
                    public void acceptResponse(FormListItemModel[] response) {
                        // A null response sets nothing, so the LiveData keeps its starting value
                        // instead of reporting success or error.
                        if (response != null) {
                            // Arrays.asList wraps the array without copying it, so the list is
                            // fixed-size: elements can be replaced but not added or removed.
                            List<FormListItemModel> items = Arrays.asList(response);
                            RequestResponseResource<List<FormListItemModel>> data = RequestResponseResource.Companion.success(
                                    items,
                                    200
                            );
                            mutableLiveData.setValue(data);
                        }
                    }
                }
        );
        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes(){
        final MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // Same pattern as getMedicalResultItems, but the request takes no user object id.
        volleyFeedHandles.getMedicalResultTypes(
                new NetworkListener<FormListItemModel[]>() {
                    @Override
                    public void onError(String message, int errorCode) {
                        RequestResponseResource<List<FormListItemModel>> data = RequestResponseResource.Companion.error(message, null, errorCode);
                        mutableLiveData.setValue(data);
                    }

                    @Override
                    public void acceptResponse(FormListItemModel[] response) {
                        if (response != null) {
                            List<FormListItemModel> items = Arrays.asList(response);
                            RequestResponseResource<List<FormListItemModel>> data = RequestResponseResource.Companion.success(
                                    items,
                                    200
                            );
                            mutableLiveData.setValue(data);
                        }
                    }
                }
        );
        return mutableLiveData;
    }
}
