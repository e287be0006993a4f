package dk.velberel.bnet.repositories.genericform;

import androidx.lifecycle.LiveData;

import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.genericform.models.MultipartSection;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.ArrayList;

/**
 * Loading and sending of generic forms. Each call sends its own request and returns LiveData that
 * starts as LOADING and then holds the outcome.
 */
public interface IGenericFormRepository {

    /**
     * The url is used as given, so its placeholders must already be filled. Success data is the
     * parsed form, with status 200.
     */
    LiveData<RequestResponseResource<GenericForm>> getGenericForm(String url);

    /**
     * Success data is the server's answer as text.
     */
    LiveData<RequestResponseResource<String>> postGenericForm(String url, ArrayList<MultipartSection> sections);

    /**
     * Success data is the updated form the server answers with.
     */
    LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate(String url, ArrayList<MultipartSection> sections);
}
