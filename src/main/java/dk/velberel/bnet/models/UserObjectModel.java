package dk.velberel.bnet.models;

import dk.velberel.bnet.models.profile.Child;

/**
 * The user (usually a child) a screen works for, reduced to the ids that go into request URLs plus
 * the name and picture shown in lists.
 *
 * @param <T> the kind of object it was made from; the one-argument constructor takes it as T so
 *            Kotlin can infer the type from the argument.
 */
public class UserObjectModel<T> {
    private int userObjectId;
    /**
     * Stays 0 when built from a non-Child or from a Child without an institution.
     */
    private int institutionObjectId;
    private String name;
    private String profileImageUrl;

    /**
     * Takes id, institution id, name and picture from a Child; any other object leaves them unset.
     */
    public UserObjectModel(T userObject) {
        // instanceof is false for null, so a null argument leaves ids at 0 and name and picture
        // null.
        if (userObject instanceof Child) {
            Child child = (Child) userObject;
            this.userObjectId = child.id;
            this.name = child.displayName;
            this.profileImageUrl = child.profileImageUrl;
            if (child.institution != null) {
                this.institutionObjectId = child.institution.InstitutionId;
            }
        }
    }

    /**
     * The institution id is not known here; set it with setInstitutionObjectId.
     */
    public UserObjectModel(int id, String name, String profileImageUrl) {
        this.userObjectId = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    public int getUserObjectId() {
        return userObjectId;
    }

    public int getInstitutionObjectId() {
        return institutionObjectId;
    }

    public void setInstitutionObjectId(int institutionObjectId) {
        this.institutionObjectId = institutionObjectId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
