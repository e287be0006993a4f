package dk.velberel.bnet.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;

/**
 * A list row with an icon, a title and a value on the right. It keeps the model it shows, so a
 * click handler can read the entry behind the row through getContainerModel().
 */
public class CustomIconValueView extends RelativeLayout {

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvValue;
    private CustomGenericIconValueModel<?> containerModel;

    public CustomIconValueView(Context context) {
        super(context);
        initViews();
    }

    public CustomIconValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_custom_icon_value, this);
        mIvIcon = findViewById(R.id.view_custom_icon_value_icon);
        mTvTitle = findViewById(R.id.view_custom_icon_value_title);
        mTvValue = findViewById(R.id.view_custom_icon_value_value);
    }

    /**
     * Shows the model's title and picture (a default icon when it has none) and the value, which
     * is hidden when empty.
     */
    public void setModel(CustomGenericIconValueModel<?> model, String value) {
        // getContainerModel returns null until the first setModel.
        this.containerModel = model;

        // The model must not be null.
        mTvTitle.setText(model.getTitle());

        Bitmap bitmap = model.getBitmap();
        if (bitmap != null) {
            mIvIcon.setImageBitmap(bitmap);
        } else {
            // Without this reset, a view given a new model with no bitmap would keep the previous
            // model's picture.
            mIvIcon.setImageResource(R.drawable.form_list_item_icon);
        }

        mTvValue.setText(value);
        // TextUtils.isEmpty is true for both null and "", so both hide the value. Text of spaces
        // only stays visible.
        mTvValue.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }

    public CustomGenericIconValueModel<?> getContainerModel() {
        return containerModel;
    }
}
