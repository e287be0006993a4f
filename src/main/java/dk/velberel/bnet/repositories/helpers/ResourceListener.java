package dk.velberel.bnet.repositories.helpers;

import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.NetworkListener;

/**
 * Puts the answer of a request into a LiveData made by getLoadingLiveData: SUCCESS with the
 * answer, or ERROR with the message and status code.
 */
public class ResourceListener<T> implements NetworkListener<T> {

    private final MutableLiveData<RequestResponseResource<T>> liveData;

    public ResourceListener(MutableLiveData<RequestResponseResource<T>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void acceptResponse(T data) {
        // Every success reports 200; the real response code is not passed into this method.
        liveData.setValue(RequestResponseResource.Companion.success(data, 200));
    }

    @Override
    public void onError(String message, int statusCode) {
        // Error data is always null, so an earlier result is not carried over.
        liveData.setValue(RequestResponseResource.Companion.<T>error(message, null, statusCode));
    }
}
