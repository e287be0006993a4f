package dk.velberel.bnet.backend;

/**
 * Requests of user roles of the children.
 */
class UserRoleRoutes {

    static void register(BackendServer backend) {
    }
}
