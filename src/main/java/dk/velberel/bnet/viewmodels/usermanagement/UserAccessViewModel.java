package dk.velberel.bnet.viewmodels.usermanagement;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.usermanagement.UserAccessRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The users that have a role on the selected child, as the user-access screen shows them.
 */
public class UserAccessViewModel extends ViewModel {

    /**
     * Null until init. Every request method throws NullPointerException before init has run.
     */
    private UserAccessRepository userAccessRepository;
    /**
     * Must be set before attachUserRoleToChild, endUserRole and createUserRole, which read its id
     * without a check.
     */
    private Child selectedChild;
    private List<RoleUserModel> childAssociatedRoles = new ArrayList<>();

    /**
     * Object ids of role users whose role was ended from this screen. A list fetched while the end
     * request is still on its way may still hold them, so they are left out of every list shown;
     * an id is taken back out when its end request fails, or when the user is given a role again.
     */
    private final Set<Integer> endedRoleUserIds = new HashSet<>();

    /**
     * Must be called before any request.
     */
    public void init() {
        userAccessRepository = UserAccessRepository.getInstance();
    }

    public void setSelectedChild(Child child) {
        selectedChild = child;
    }

    public Child getSelectedChild() {
        return selectedChild;
    }

    public LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedUserRoles(int childId) {
        return userAccessRepository.getChildCreatedUserRoles(childId);
    }

    /**
     * Users the profile could give a role on the child.
     */
    public LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedUserRoles(int profileId, int childId) {
        return userAccessRepository.getSuggestedUserRoles(profileId, childId);
    }

    /**
     * Gives user objectId the role roleType on the selected child.
     */
    public LiveData<RequestResponseResource<String>> attachUserRoleToChild(int profileId, int objectId, String roleType) {
        // Taken out before the request, so a user who was ended and is then given a role again
        // shows in the next list.
        endedRoleUserIds.remove(objectId);
        return userAccessRepository.attachUserRoleToChild(profileId, objectId, selectedChild.id, roleType);
    }

    /**
     * Ends the user's role on the selected child. The id is counted as ended at once, so the user
     * stays out of the lists while the request runs.
     */
    public LiveData<RequestResponseResource<String>> endUserRole(RoleUserModel roleUser) {
        final int objectId = roleUser.getObjectId();
        // Added before the request starts, so a list that arrives in the meantime already leaves
        // the user out.
        endedRoleUserIds.add(objectId);
        // The map function only runs while the returned LiveData is observed. The caller must
        // observe it, or a failed request leaves the id hidden.
        return Transformations.map(userAccessRepository.endUserRole(objectId, selectedChild.id), resource -> {
            // Only ERROR takes the id back. Loading and success keep it, and a null resource
            // changes nothing.
            if (resource != null && resource.getStatus() == RepoRequestStatusType.ERROR) {
                endedRoleUserIds.remove(objectId);
            }
            return resource;
        });
    }

    /**
     * Creates the new user roleUser with its role on the selected child.
     */
    public LiveData<RequestResponseResource<String>> createUserRole(RoleUserModel roleUser) {
        return userAccessRepository.createUserRole(roleUser, selectedChild.id);
    }

    /**
     * The role users without those whose role has been ended; null gives an empty list.
     */
    public List<RoleUserModel> getFilteredUserRoleData(List<RoleUserModel> roleUsers) {
        // A new list on every call, so the caller's list is never changed.
        List<RoleUserModel> filtered = new ArrayList<>();
        if (roleUsers == null) {
            return filtered;
        }
        for (RoleUserModel roleUser : roleUsers) {
            if (!endedRoleUserIds.contains(roleUser.getObjectId())) {
                filtered.add(roleUser);
            }
        }
        return filtered;
    }

    /**
     * The suggestions without the users that already have a role on the child (same object id).
     */
    public List<BasicRoleUserModel> getBasicFilteredUserRoleData(List<BasicRoleUserModel> suggestions) {
        // Built from the last stored roles: with role ids {3, 7}, suggestions 3, 5 and 7 give only
        // 5. Before any roles are stored, nothing is filtered out.
        Set<Integer> associatedIds = new HashSet<>();
        for (RoleUserModel roleUser : getChildAssociatedRoles()) {
            associatedIds.add(roleUser.getObjectId());
        }

        List<BasicRoleUserModel> filtered = new ArrayList<>();
        if (suggestions == null) {
            return filtered;
        }
        for (BasicRoleUserModel suggestion : suggestions) {
            if (!associatedIds.contains(suggestion.getObjectId())) {
                filtered.add(suggestion);
            }
        }
        return filtered;
    }

    /**
     * Keeps a copy, so later changes to the caller's list (e.g. the adapter's) do not reach it.
     */
    public void setChildAssociatedRoles(List<RoleUserModel> roles) {
        // Null is stored as an empty list, so the getter never returns null.
        childAssociatedRoles = roles == null ? new ArrayList<>() : new ArrayList<>(roles);
    }

    /**
     * Never null; empty until the first list has loaded.
     */
    public List<RoleUserModel> getChildAssociatedRoles() {
        // The stored list itself is returned. A caller that changes it changes what the
        // suggestions are filtered by.
        return childAssociatedRoles;
    }
}
