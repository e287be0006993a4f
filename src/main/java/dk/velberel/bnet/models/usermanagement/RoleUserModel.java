package dk.velberel.bnet.models.usermanagement;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A user who has, or is about to get, a role on a child. An objectId of 0 marks a user not yet
 * created on the server.
 */
public class RoleUserModel {
    @SerializedName("ObjectId")
    private int objectId;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Email")
    private String email;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Address")
    private String address;

    @SerializedName("BirthDate")
    private Date birthDate;

    @SerializedName("Gender")
    private Gender gender;

    /**
     * The name of a UserRoleType.
     */
    @SerializedName("UserRoleType")
    private String userRoleType;

    @SerializedName("LoginCredentials")
    private RoleUserLoginCredentialsModel loginCredentials;

    public RoleUserModel(int objectId, String firstName, String lastName, String email, String phone,
                         String address, Date birthDate, Gender gender, String userRoleType,
                         RoleUserLoginCredentialsModel loginCredentials) {
        this.objectId = objectId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.birthDate = birthDate;
        this.gender = gender;
        this.userRoleType = userRoleType;
        this.loginCredentials = loginCredentials;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getUserRoleType() {
        return userRoleType;
    }

    /**
     * First and last name with one space between; a missing part is left out.
     */
    public String getDisplayName() {
        // Trimmed so a name of only spaces counts as missing. Example: first " Ann " and last null
        // give "Ann"; both missing give an empty string, never null.
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (first.isEmpty()) {
            return last;
        }
        if (last.isEmpty()) {
            return first;
        }
        // Both parts are already trimmed, so exactly one space separates them.
        return first + " " + last;
    }
}
