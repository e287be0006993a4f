/*
 * The two public methods differ only in the request path, and getList does the shared work. It
 * fills the child and institution placeholders, creates a LiveData holding LOADING, and starts the
 * request with a ListResourceListener that later sets SUCCESS with the list or ERROR. Unlike the
 * contract and vaccination repositories, it takes the two ids directly rather than a user object.
 */
package dk.velberel.bnet.repositories.voucher;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.ListResourceListener;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton for the voucher lists of a child at an institution: the vouchers sent so
 * far, and the voucher types a new one can have.
 */
public class VoucherRepository {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one instance
     * without locking.
     */
    private static final VoucherRepository ourInstance = new VoucherRepository();

    public static VoucherRepository getInstance() {
        return ourInstance;
    }

    private final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int childObjectId, int institutionObjectId) {
        return getList(UrlHandler.RequestPath.GET_VOUCHER_LIST, childObjectId, institutionObjectId);
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherTypes(int childObjectId, int institutionObjectId) {
        // Same ids and list type as the voucher list; only the request path differs.
        return getList(UrlHandler.RequestPath.GET_VOUCHER_TYPES, childObjectId, institutionObjectId);
    }

    private LiveData<RequestResponseResource<List<FormListItemModel>>> getList(UrlHandler.RequestPath path, int childObjectId, int institutionObjectId) {
        // Both ids become strings; for example, child 42 and institution 7 fill the placeholders
        // with "42" and "7".
        Map<UrlHandler.FormatTypes, String> formatters = new HashMap<>();
        formatters.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childObjectId));
        formatters.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(institutionObjectId));

        // Returned before the request ends; observers see LOADING first, then one final state.
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.getFormListItems(path, formatters, new ListResourceListener<>(liveData));
        return liveData;
    }
}
