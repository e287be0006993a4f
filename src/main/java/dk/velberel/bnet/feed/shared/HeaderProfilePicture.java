/*
 * Shows the avatars of a feed item's recipient children, with at most two image slots and a "+N"
 * overlay when there are more. The children are found through Profile from the item's
 * recipientUserIds. The slots are bound in onFinishInflate, which the code-only constructor calls
 * itself.
 */
package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

import java.util.List;

public class HeaderProfilePicture extends RelativeLayout {

    private RoundedNetworkImageView one;
    private RoundedNetworkImageView two;
    private TextView overlay;

    public HeaderProfilePicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.feed_shared_profile_picture,this);
    }

    public HeaderProfilePicture(Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.feed_shared_profile_picture,this);
        // Made in code, this view is not inflated, so it finds its parts here.
        onFinishInflate();
    }

    public void init(final FeedItem feedItem) {
        initPictures(feedItem);
    }

    private void initPictures(final FeedItem feedItem) {
        List<Child> children = Profile.getInstance().getChildListById(feedItem.recipientUserIds);

        // With no matching children nothing is changed, so the views keep whatever they showed
        // before.
        if (children.size() > 0) {
            one.setInitials(children.get(0).getInitials());
            one.setImageUrl(children.get(0).profileImageUrl, VolleySingleton.getInstance().getImageLoader());

            // One child shows only the first slot. Two children fill both slots with no overlay.
            if (children.size() == 1) {
                two.setVisibility(GONE);
                overlay.setVisibility(GONE);
            } else if (children.size() == 2) {
                two.setInitials(children.get(1).getInitials());
                two.setImageUrl(children.get(1).profileImageUrl, VolleySingleton.getInstance().getImageLoader());

                two.setVisibility(VISIBLE);
                overlay.setVisibility(GONE);
            } else {
                // With three or more children, the second slot is cleared of image and background
                // and carries the count overlay. Five children show the first avatar and "+3".
                two.setImageDrawable(null);
                two.setBackground(null);

                two.setVisibility(VISIBLE);
                overlay.setVisibility(VISIBLE);
                overlay.setText("+" + (children.size() - 2));
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        one = findViewById(R.id.feed_profile_picture_one);
        two = findViewById(R.id.feed_profile_picture_two);
        overlay = findViewById(R.id.feed_profile_picture_overlay);
    }
}
