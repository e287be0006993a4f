package dk.velberel.bnet.backend;

/**
 * Requests of the feed and the translation service.
 */
class FeedRoutes {

    static void register(BackendServer backend) {
    }
}
