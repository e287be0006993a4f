/*
 * Asks for a child's contract list by filling the child and institution placeholders of the
 * contract-signing request path with ids taken from the user object. The answer arrives later in
 * the returned LiveData through a ListResourceListener.
 */
package dk.velberel.bnet.repositories.contractsigning;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.repositories.helpers.ListResourceListener;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contracts a child has to sign or has signed, at the child's institution.
 */
public class ContractSigningRepository {

    private final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    /**
     * Sends a new request on every call.
     */
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getFormItems(UserObjectModel<?> userObjectModel) {
        // Keyed by placeholder type. Both ids become text because they are put into the path as
        // strings.
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(userObjectModel.getUserObjectId()));
        formatters.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(userObjectModel.getInstitutionObjectId()));

        // Returned at once holding LOADING. The listener later replaces this with SUCCESS, which
        // holds an empty list when the answer is null, or with ERROR and its status code.
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getFormListItems(UrlHandler.RequestPath.GET_CONTRACT_SIGNING_LIST, formatters,
                new ListResourceListener<>(liveData));
        return liveData;
    }
}
