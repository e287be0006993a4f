package dk.velberel.bnet.backend;

/**
 * Requests of surveys and questionnaires.
 */
class SurveyRoutes {

    static void register(BackendServer backend) {
    }
}
