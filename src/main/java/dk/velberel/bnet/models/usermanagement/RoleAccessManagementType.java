package dk.velberel.bnet.models.usermanagement;

/**
 * Tells the role access form which kind of access it edits.
 */
public enum RoleAccessManagementType {
    USER_ROLE_ACCESS
}
