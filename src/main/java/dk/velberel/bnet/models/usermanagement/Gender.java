package dk.velberel.bnet.models.usermanagement;

/**
 * Gender of a role user; constants map by name to the "Gender" value in the user data.
 */
public enum Gender {
    /**
     * A value the server sends under any other name becomes null, not Unknown.
     */
    Unknown,
    Male,
    Female
}
