package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.models.translation.Translated;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One post in a child's contact book. The publisher id is a primitive because it is compared with
 * == to the profile id. The fields without a JSON key are set by the screen and never sent.
 */
public class ContactBookMessagePost {
    @SerializedName("PublishedById")
    private int publishedById;

    /**
     * True when the user posted as an employee, so the post is shown as someone else's.
     */
    @SerializedName("PublisherIsEmployee")
    private boolean publisherIsEmployee;

    @SerializedName("PublisherName")
    private String publisherName;

    @SerializedName("PublisherPortrait")
    private String publisherPortrait;

    @SerializedName("PublishDateTime")
    private Date publishDateTime;

    @SerializedName("Message")
    private String message = "";

    @SerializedName("Attachments")
    private List<ContactBookMessageAttachment> attachments = new ArrayList<>();

    /**
     * The publish time as worded for the list ("yesterday 10:00", ...).
     */
    private transient String publishDateString;

    /**
     * Set on the user's own newest post, which shows the sent indicator.
     */
    public transient boolean isLastMessage;

    /**
     * The shown translation of the message, or null while the original is shown.
     */
    public transient Translated translated;

    public int getPublishedById() {
        return publishedById;
    }

    public boolean getPublisherIsEmployee() {
        return publisherIsEmployee;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPublisherPortrait() {
        return publisherPortrait;
    }

    public Date getPublishDateTime() {
        return publishDateTime;
    }

    public String getPublishDateString() {
        return publishDateString;
    }

    /**
     * Set by the screen after parsing; null until then.
     */
    public void setPublishDateString(String publishDateString) {
        this.publishDateString = publishDateString;
    }

    /**
     * Empty, not null, for a post with only attachments.
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public List<ContactBookMessageAttachment> getAttachments() {
        // Filled on first access, so callers can iterate without a null check. Later calls return
        // the same list, so adding to it changes the post.
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }
}
