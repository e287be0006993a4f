package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

/**
 * A news item of the institution, the kind of item that carries files.
 */
public class NewsFeedItem extends FeedItem implements IAttachmentFeedItem {

    @SerializedName("Attachments")
    private FeedAttachment[] attachments;

    @Override
    public FeedAttachment[] getAttachments() {
        return attachments;
    }
}
