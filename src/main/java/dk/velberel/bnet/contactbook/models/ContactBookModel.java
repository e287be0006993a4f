package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A child's contact book: its posts in the order they are shown (the last one is the newest), and who has seen the latest one.
 */
public class ContactBookModel {
    @SerializedName("ContactBookMessagePosts")
    private List<ContactBookMessagePost> contactBookMessagePosts = new ArrayList<>();

    @SerializedName("ViewsOfLatestComment")
    private List<ViewsOfLatestComment> viewsOfLatestComment = new ArrayList<>();

    /**
     * Never null; the adapter counts its rows from it.
     */
    public List<ContactBookMessagePost> getContactBookMessagePosts() {
        if (contactBookMessagePosts == null) {
            contactBookMessagePosts = new ArrayList<>();
        }
        return contactBookMessagePosts;
    }

    /**
     * Never null; an empty list means no one has seen the latest post.
     */
    public List<ViewsOfLatestComment> getViewsOfLatestComment() {
        if (viewsOfLatestComment == null) {
            viewsOfLatestComment = new ArrayList<>();
        }
        return viewsOfLatestComment;
    }
}
