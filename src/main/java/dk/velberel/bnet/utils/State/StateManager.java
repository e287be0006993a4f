package dk.velberel.bnet.utils.State;

/**
 * App-wide flags that one screen sets and another reads later, e.g. a translation changed in a
 * detail view so the list behind it must redraw.
 */
public class StateManager {
    /**
     * Static, so it lasts as long as the process and is lost when the process ends.
     */
    private static boolean translationDetailStateChanged = false;

    private StateManager() {
    }

    public static void setTranslationDetailStateChanged(boolean changed) {
        translationDetailStateChanged = changed;
    }
}
