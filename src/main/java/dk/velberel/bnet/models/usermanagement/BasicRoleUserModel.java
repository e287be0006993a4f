package dk.velberel.bnet.models.usermanagement;

import com.google.gson.annotations.SerializedName;

/**
 * A user suggested for a role on a child: enough to list them by name and attach them by object
 * id and role type.
 */
public class BasicRoleUserModel {
    /**
     * Gson fills these private fields by reflection, so there are no setters.
     */
    @SerializedName("ObjectId")
    private int objectId;

    @SerializedName("DisplayName")
    private String displayName;

    /**
     * The name of the role, e.g. a UserRoleType name, passed back unchanged when attaching.
     */
    @SerializedName("UserRoleType")
    private String userRoleType;

    public int getObjectId() {
        return objectId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserRoleyType() {
        return userRoleType;
    }
}
