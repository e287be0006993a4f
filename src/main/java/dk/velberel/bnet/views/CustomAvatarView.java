package dk.velberel.bnet.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.area.genericform.views.models.CustomAvatarModel;

/**
 * A form row with a round picture loaded from the model's image URL and the model's title under
 * it.
 */
public class CustomAvatarView extends LinearLayout {

    private RoundedNetworkImageView mIvAvatar;
    private TextView mTvTitle;

    /**
     * There is no (Context, AttributeSet) constructor, so this view can only be made in code, not
     * from an XML layout.
     */
    public CustomAvatarView(Context context, CustomAvatarModel containerModel) {
        super(context);
        // Must run before the text and picture are set, because it looks up those views.
        initViews();
        mTvTitle.setText(containerModel.getTitle());
        mIvAvatar.setImageUrl(containerModel.getImageUrl(), VolleySingleton.getInstance().getImageLoader());
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_custom_avatar, this);
        mIvAvatar = findViewById(R.id.view_custom_avatar_image);
        mTvTitle = findViewById(R.id.view_custom_avatar_title);
    }
}
