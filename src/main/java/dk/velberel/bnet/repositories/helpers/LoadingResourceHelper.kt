package dk.velberel.bnet.repositories.helpers

import androidx.lifecycle.MutableLiveData

/**
 * A new LiveData that already holds LOADING, so a screen shows progress until the request answers.
 * It is set without the main-thread check of setValue, so it may be made on any thread.
 */
fun <T> getLoadingLiveData(data: T?): MutableLiveData<RequestResponseResource<T>> =
    MutableLiveData(RequestResponseResource.loading(data))
