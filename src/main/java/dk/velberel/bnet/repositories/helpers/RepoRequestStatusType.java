package dk.velberel.bnet.repositories.helpers;

/**
 * State of a request as a screen sees it. Screens switch over all three values without a default,
 * so a fourth value would break them.
 */
public enum RepoRequestStatusType {
    SUCCESS,
    ERROR,
    /**
     * Every repository LiveData starts in this state.
     */
    LOADING
}
