package dk.velberel.bnet.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A planned activity; its start and end time are shown in place of the publish date.
 */
public class ActivityFeedItem extends FeedItem {
    @SerializedName("StartTime")
    public Date startTime;

    @SerializedName("EndTime")
    public Date endTime;

    @Override
    public FeedItemType getFeedType() {
        // Fixed, so every ActivityFeedItem reads as an activity whatever the data holds.
        return FeedItemType.Activity;
    }
}
