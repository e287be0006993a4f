package dk.velberel.bnet.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;

/**
 * Holds a user_selection_item row: a picture, a name and an arrow on a main container that lies
 * over a red background, which a swipe uncovers.
 */
public class UserItemHolder extends RecyclerView.ViewHolder {
    private final View                    mMainView;
    private final View                    mMainContainer;
    private final View                    mNegativeBackground;
    private final RoundedNetworkImageView mProfilePicture;
    private final TextView                mDisplayName;
    private final ImageView               mArrow;

    public UserItemHolder(View itemView) {
        super(itemView);
        // The container is the part of the row that slides during a swipe, uncovering the
        // background beneath it.
        mMainContainer = itemView.findViewById(R.id.user_selection_item_main_container);
        // The whole visible row is the tap target, so the main view is the container itself.
        mMainView = mMainContainer;
        mNegativeBackground = itemView.findViewById(R.id.user_selection_item_negative_background);
        mProfilePicture = itemView.findViewById(R.id.user_selection_item_picture);
        mDisplayName = itemView.findViewById(R.id.user_selection_item_display_name);
        mArrow = itemView.findViewById(R.id.user_selection_item_arrow);
    }

    public TextView getDisplayName() {
        return mDisplayName;
    }

    public View getMainView() {
        return mMainView;
    }

    public RoundedNetworkImageView getProfilePicture() {
        return mProfilePicture;
    }

    public View getMainContainer() {
        return mMainContainer;
    }

    /**
     * Its parent is the row's RelativeLayout, so swipe code may give it RelativeLayout params.
     */
    public View getNegativeBackground() {
        return mNegativeBackground;
    }

    /**
     * Undoes a swipe's drawing: the container slides back and the red background shrinks to
     * nothing, so a re-bound row looks untouched.
     */
    public void onItemClear() {
        mMainContainer.setTranslationX(0);
        // Width 0 hides the background. getHeight is 0 before the row's first layout, so the
        // height then is 0 too.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, mMainContainer.getHeight());
        // Pinned to the end edge, so any width it gets later is measured from the row's end.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        mNegativeBackground.setLayoutParams(params);
    }

    public void setArrowVisibility(boolean visible) {
        // GONE, so the name can use the arrow's room.
        mArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
