package dk.velberel.bnet.models.usermanagement;

/**
 * Role a user can be given towards a child; sent to the server by name.
 */
public enum UserRoleType {
    /**
     * Renaming this constant changes the role text the server receives.
     */
    Child
}
