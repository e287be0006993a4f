package dk.velberel.bnet.feed.model;

/**
 * An attachment of a feed item; media attachments are shown in the gallery through MediaUtil.
 */
public class FeedAttachment extends BaseAttachment {
}
