package dk.velberel.bnet.feed.model;

/**
 * The institution's message of the day; its header shows only the date.
 */
public class DailyMessageFeedItem extends FeedItem {

    @Override
    public FeedItemType getFeedType() {
        // Only the kind differs from a plain FeedItem.
        return FeedItemType.DailyMessage;
    }
}
