package dk.velberel.bnet.feed.model;

/**
 * A feed item that can carry files; the feed marks it when the array is not empty.
 */
public interface IAttachmentFeedItem {
    /**
     * May be null when the item has no attachments.
     */
    FeedAttachment[] getAttachments();
}
