/*
 * One shared instance forwards each form call to its VolleyFeedHandles and returns a new LiveData
 * that already holds LOADING. A ResourceListener wrapped around that LiveData later sets SUCCESS
 * with the parsed answer, or ERROR with the message and status code. getInstance hands out the
 * interface type, so callers depend only on IGenericFormRepository.
 */
package dk.velberel.bnet.repositories.genericform;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.genericform.models.MultipartSection;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.helpers.ResourceListener;

import java.util.ArrayList;

/**
 * Process-wide singleton; the URLs it gets are already formatted from the form's request paths.
 */
public class GenericFormRepository implements IGenericFormRepository {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final IGenericFormRepository ourInstance = new GenericFormRepository();

    public static IGenericFormRepository getInstance() {
        return ourInstance;
    }

    private final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public LiveData<RequestResponseResource<GenericForm>> getGenericForm(String url) {
        MutableLiveData<RequestResponseResource<GenericForm>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // The listener holds the LiveData, which is why the method can return before the request
        // finishes.
        volleyFeedHandles.getGenericForm(url, new ResourceListener<>(liveData));
        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<String>> postGenericForm(String url, ArrayList<MultipartSection> sections) {
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // Same flow as the load; the success data is the server's text.
        volleyFeedHandles.postGenericForm(url, sections, new ResourceListener<>(liveData));
        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate(String url, ArrayList<MultipartSection> sections) {
        MutableLiveData<RequestResponseResource<GenericForm>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // Same flow again, but a SUCCESS here carries the updated GenericForm parsed from the
        // answer.
        volleyFeedHandles.postGenericFormUpdate(url, sections, new ResourceListener<>(liveData));
        return liveData;
    }
}
