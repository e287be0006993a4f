package dk.velberel.bnet.backend;

/**
 * Requests of server-defined forms, their submissions and the form lists.
 */
class FormRoutes {

    static void register(BackendServer backend) {
    }
}
