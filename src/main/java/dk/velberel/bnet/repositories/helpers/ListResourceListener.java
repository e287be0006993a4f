package dk.velberel.bnet.repositories.helpers;

import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.NetworkListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Like ResourceListener for requests answered with a JSON array: the array becomes a list, and an
 * empty answer an empty list.
 */
public class ListResourceListener<T> implements NetworkListener<T[]> {

    private final MutableLiveData<RequestResponseResource<List<T>>> liveData;

    public ListResourceListener(MutableLiveData<RequestResponseResource<List<T>>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void acceptResponse(T[] data) {
        // Arrays.asList gives a fixed-size list backed by the array, so a non-empty result cannot
        // be added to or shrunk.
        List<T> list = data == null ? new ArrayList<T>() : Arrays.asList(data);
        // The status is always 200, whatever the server sent.
        liveData.setValue(RequestResponseResource.Companion.success(list, 200));
    }

    @Override
    public void onError(String message, int statusCode) {
        // Data is null on error, so no earlier list is carried over.
        liveData.setValue(RequestResponseResource.Companion.<List<T>>error(message, null, statusCode));
    }
}
