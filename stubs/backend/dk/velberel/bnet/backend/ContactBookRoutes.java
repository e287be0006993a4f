package dk.velberel.bnet.backend;

/**
 * Requests of the contact book, child reports, the gallery and the media files.
 */
class ContactBookRoutes {

    static void register(BackendServer backend) {
    }
}
