/*
 * Each method follows one pattern: it creates a LiveData already holding LOADING, passes the ids
 * to the matching VolleyFeedHandles call with a listener bound to that LiveData, and returns it
 * straight away. Answers that are lists go through ListResourceListener, so a null body becomes an
 * empty list. Actions go through ResourceListener and carry the server's text. Nothing is cached,
 * so a screen that wants fresh data calls again and observes the new LiveData.
 */
package dk.velberel.bnet.repositories.usermanagement;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.repositories.helpers.ListResourceListener;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.helpers.ResourceListener;

import java.util.List;

/**
 * Process-wide singleton for the users that have a role on a child: listing them, suggesting new
 * ones, giving a role and ending it. Every call sends its own request.
 */
public class UserAccessRepository {

    /**
     * Created eagerly when the class loads, so every caller shares this one instance without
     * locking.
     */
    private static final UserAccessRepository ourInstance = new UserAccessRepository();

    public static UserAccessRepository getInstance() {
        return ourInstance;
    }

    private final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    public LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedUserRoles(int childObjectId) {
        MutableLiveData<RequestResponseResource<List<RoleUserModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // The answer is a JSON array of RoleUserModel; a null answer gives SUCCESS with an empty
        // list rather than an error.
        volleyFeedHandles.getChildUserRoles(childObjectId, new ListResourceListener<>(liveData));
        return liveData;
    }

    public LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedUserRoles(int proxyObjectId, int childObjectId) {
        MutableLiveData<RequestResponseResource<List<BasicRoleUserModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // The proxy id goes along with the child id, and suggestions come back as
        // BasicRoleUserModel, not as the RoleUserModel of created roles.
        volleyFeedHandles.getSuggestedUserRoles(proxyObjectId, childObjectId, new ListResourceListener<>(liveData));
        return liveData;
    }

    /**
     * userRoleType is a plain String here, for example UserRoleType.Child.name(); this method
     * passes it on without checking it.
     */
    public LiveData<RequestResponseResource<String>> attachUserRoleToChild(int proxyObjectId, int objectId, int childObjectId, String userRoleType) {
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        volleyFeedHandles.attachUserRole(proxyObjectId, objectId, childObjectId, userRoleType, new ResourceListener<>(liveData));
        return liveData;
    }

    public LiveData<RequestResponseResource<String>> endUserRole(int objectId, int childObjectId) {
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // Needs only the user's objectId and the child id; a SUCCESS carries the server's text.
        volleyFeedHandles.endUserRole(objectId, childObjectId, new ResourceListener<>(liveData));
        return liveData;
    }

    public LiveData<RequestResponseResource<String>> createUserRole(RoleUserModel roleUser, int childObjectId) {
        MutableLiveData<RequestResponseResource<String>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // Unlike attachUserRoleToChild, which takes only ids, this hands on the whole
        // RoleUserModel.
        volleyFeedHandles.createUserRole(roleUser, childObjectId, new ResourceListener<>(liveData));
        return liveData;
    }
}
