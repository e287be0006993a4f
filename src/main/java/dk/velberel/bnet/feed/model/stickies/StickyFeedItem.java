/*
 * Base type for pinned feed items. It fixes the feed type to Sticky and holds the child id and a
 * Gson-mapped sticky kind. Each subclass supplies the card's title, details, icon and the fragment
 * opened on tap.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.FeedItemType;

import java.io.Serializable;

public abstract class StickyFeedItem extends FeedItem implements Serializable {

    public enum StickyType {
        IncompleteIndexCard,
        CareRequirementRsvp,
        UnreadMail,
        Survey,
        ContactBook,
        VoucherExpiration,
        ContractToSign,
        CovidTestReminder
    }

    /**
     * Subclasses use this to look the child up in Profile. It has no SerializedName, so Gson
     * matches it by the field name ChildId.
     */
    public int ChildId;

    @SerializedName("StickyType")
    public StickyType stickyType;

    @Override
    public FeedItemType getFeedType() {
        return FeedItemType.Sticky;
    }

    public abstract Fragment getFragment(Context context);
    public abstract String getStickyString(Context context);
    public abstract int getImageResource(Context mContext);
    public abstract String getDetails(Context mContext);
    public abstract String getDetailsSecond(Context mContext);

}
