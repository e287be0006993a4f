package dk.velberel.bnet.utils;

/**
 * A zoomable view that a pager asks before swiping, and that reports its layout changes to a
 * LayoutSender.
 */
public interface LayoutListener {
    /**
     * The view calls this sender each time it is laid out again.
     */
    void setLayoutSender(LayoutSender layoutSender);

    boolean canScrollLeft();

    boolean canScrollRight();

    boolean pagerCanScroll();
}
