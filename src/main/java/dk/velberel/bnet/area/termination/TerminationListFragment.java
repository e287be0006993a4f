/*
 * Lists a child's termination forms in the generic child-form list. The constructor gives the base
 * class the paths for opening, submitting and updating a form, and getFormItems fetches the list
 * from the termination list path.
 */
package dk.velberel.bnet.area.termination;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.genericform.fragments.ChildFormListFragment;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.ListResourceListener;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

/**
 * The child's termination forms; one that was sent is sent again as an update.
 */
public class TerminationListFragment extends ChildFormListFragment {

    public TerminationListFragment() {
        super(UrlHandler.RequestPath.TERMINATiON_FORM, UrlHandler.RequestPath.TERMINATiON_FORM_OPEN,
                UrlHandler.RequestPath.TERMINATION_FORM_SUBMIT, UrlHandler.RequestPath.TERMINATION_FORM_UPDATE);
    }

    @Override
    protected LiveData<RequestResponseResource<List<FormListItemModel>>> getFormItems() {
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // The request runs asynchronously and its listener writes the result into this same
        // LiveData, so the LiveData is returned at once, still loading, and observers get the list
        // when the response arrives.
        new VolleyFeedHandles().getFormListItems(UrlHandler.RequestPath.TERMINATION_FORM_LIST, getChildFormatters(),
                new ListResourceListener<>(liveData));
        return liveData;
    }
}
