/*
 * Holds a username and password set once in the constructor, which Gson writes under the Username
 * and Password keys.
 */
package dk.velberel.bnet.models.usermanagement;

import com.google.gson.annotations.SerializedName;

/**
 * The login a role user signs in with.
 */
public class RoleUserLoginCredentialsModel {
    @SerializedName("Username")
    private String username;

    @SerializedName("Password")
    private String password;

    public RoleUserLoginCredentialsModel(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
