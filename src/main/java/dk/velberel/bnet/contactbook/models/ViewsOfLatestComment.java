package dk.velberel.bnet.contactbook.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Someone who has seen the latest post of a contact book, and when.
 */
public class ViewsOfLatestComment {
    @SerializedName("ViewerName")
    private String viewerName;

    @SerializedName("ViewerPortrait")
    private String viewerPortrait;

    @SerializedName("ViewDateTime")
    private Date viewDateTime;

    public String getViewerName() {
        return viewerName;
    }

    public String getViewerPortrait() {
        return viewerPortrait;
    }

    public Date getViewDateTime() {
        return viewDateTime;
    }
}
