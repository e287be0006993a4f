package dk.velberel.bnet.models.profile;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user with their children and the customer's features. There is one profile at a
 * time: it is empty until the profile is loaded and handed to setInstance, which replaces it on
 * the next sign-in.
 */
public class Profile {
    private static Profile instance;

    @SerializedName("Id")
    public int id;

    @SerializedName("Children")
    private List<Child> children;

    /**
     * Children with a nemplads place; null when the user has none.
     */
    @SerializedName("NemPladsChildren")
    private List<Child> nemPladsChildren;

    /**
     * Names of the ConfigUtils.CustomerFeatureType values the customer has switched on, whatever
     * the children's own access.
     */
    @SerializedName("CustomerFeatures")
    private List<String> customerFeatures;

    /**
     * Never returns null: before setInstance it creates an empty Profile with id 0 and no
     * children.
     */
    public static synchronized Profile getInstance() {
        if (instance == null) {
            instance = new Profile();
        }
        return instance;
    }

    /**
     * Passing null makes the next getInstance create a new empty profile.
     */
    public static synchronized void setInstance(Profile profile) {
        instance = profile;
    }

    /**
     * Never null, so callers can count and loop without a check.
     */
    public List<Child> getChildList() {
        // Gson leaves the field null when Children is missing from the data.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public List<Child> getNemPladsChildList() {
        // Unlike getChildList, this may return null.
        return nemPladsChildren;
    }

    /**
     * Returns null when the id is not one of this profile's children.
     */
    public Child getChildById(int id) {
        // The first child with the id wins.
        for (Child child : getChildList()) {
            if (child.id == id) {
                return child;
            }
        }
        return null;
    }

    /**
     * The known children among the given ids, in the order of the ids; unknown ids are skipped, so
     * the list may be shorter than the array, and it is empty for null.
     */
    public List<Child> getChildListById(int[] ids) {
        List<Child> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }
        // A duplicate id adds the same child twice.
        for (int id : ids) {
            Child child = getChildById(id);
            if (child != null) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * False for an unknown child.
     */
    public boolean doesChildHasAccess(int childId, ConfigUtils.CustomerFeatureType feature) {
        return hasFeature(getChildById(childId), feature);
    }

    /**
     * True as soon as one child has the feature.
     */
    public boolean doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType feature) {
        for (Child child : getChildList()) {
            if (hasFeature(child, feature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the customer has the feature, independent of any child.
     */
    public boolean customerFeature(ConfigUtils.CustomerFeatureType feature) {
        // Matched by enum constant name, so the server's strings must equal the names exactly,
        // case included.
        return customerFeatures != null && customerFeatures.contains(feature.name());
    }

    private static boolean hasFeature(Child child, ConfigUtils.CustomerFeatureType feature) {
        // A null child or a null feature list means no access.
        return child != null && child.features != null && child.features.contains(feature.name());
    }
}
