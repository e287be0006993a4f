package dk.velberel.bnet.models.profile;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.utils.GeneralUtils;

import java.util.List;

/**
 * A child of the signed-in profile. features holds the names of the
 * ConfigUtils.CustomerFeatureType values this child has access to; Profile answers the access
 * questions from it.
 */
public class Child {
    @SerializedName("Id")
    public int id;

    @SerializedName("DisplayName")
    public String displayName;

    @SerializedName("ProfileImageUrl")
    public String profileImageUrl;

    /**
     * When null, a UserObjectModel made from this child keeps institution id 0.
     */
    @SerializedName("Institution")
    public Institution institution;

    /**
     * May be null; Profile then treats the child as having no features.
     */
    @SerializedName("Features")
    public List<String> features;

    /**
     * Shown in place of the picture until it has loaded; made the same way as the initials of
     * other users, so a child looks alike in every list.
     */
    public String getInitials() {
        return GeneralUtils.getInitials(displayName);
    }
}
