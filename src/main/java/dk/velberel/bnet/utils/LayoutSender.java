package dk.velberel.bnet.utils;

/**
 * Told by a view each time it is laid out again, e.g. so a pager can re-check whether it may
 * swipe.
 */
public interface LayoutSender {
    /**
     * Called once for each new layout of the view it was given to.
     */
    void onLayoutChange();
}
