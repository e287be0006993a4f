package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.SerializedName;

/**
 * Someone who has seen the latest post of a contact book.
 */
public class ViewsOfLatestComment {
    /**
     * Null when the data has no name; ContactBookSeenByView then shows it as an empty name.
     */
    @SerializedName("ViewerName")
    private String viewerName;

    @SerializedName("ViewerPortrait")
    private String viewerPortrait;

    public String getViewerName() {
        return viewerName;
    }

    public String getViewerPortrait() {
        return viewerPortrait;
    }
}
