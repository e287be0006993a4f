package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.translation.Translated;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of every feed item: title, teaser and HTML content, the publish date and the children it
 * was sent to. A plain item is news; subclasses answer their own kind through getFeedType.
 */
public abstract class FeedItem implements Serializable {

    /**
     * Ids of the children the item was sent to; Profile.getChildListById turns them into the
     * children shown on the item.
     */
    @SerializedName("RecipientUserIds")
    public int[] recipientUserIds;

    @SerializedName("Title")
    public String title;

    @SerializedName("Content")
    public String content;

    /**
     * Extra text shown after the teaser or content, e.g. added by the institution.
     */
    @SerializedName("AdditionalContent")
    public String additionalContent;

    /**
     * True when the teaser is shorter than the content, so a read-more link is offered.
     */
    @SerializedName("HasMore")
    public boolean hasMore;

    /**
     * The shown translation, or null while the original is shown. It is never sent or stored.
     */
    public transient Translated translated;

    /**
     * Protected so subclasses read it directly; other classes use getTeaser.
     */
    @SerializedName("Teaser")
    protected String teaser;

    @SerializedName("PublishDate")
    protected Date publishDate;

    /**
     * News is the default. A subclass that does not override this reads as news.
     */
    public FeedItemType getFeedType() {
        return FeedItemType.News;
    }

    public String getTitle() {
        return title;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getContent() {
        return content;
    }

    public Date getPublishDate() {
        return publishDate;
    }
}
