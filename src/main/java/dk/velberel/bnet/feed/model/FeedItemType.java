package dk.velberel.bnet.feed.model;

/**
 * The kinds of items in the feed.
 */
public enum FeedItemType {
    /**
     * Also the kind a FeedItem answers when its subclass does not override getFeedType.
     */
    News,
    Activity,
    DailyMessage,
    Sticky
}
