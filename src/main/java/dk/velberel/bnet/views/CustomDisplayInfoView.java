package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;

/**
 * A small title above its value, for read-only facts such as a region's last entry time.
 */
public class CustomDisplayInfoView extends LinearLayout {
    private TextView mTitle;
    private TextView mValue;

    public CustomDisplayInfoView(Context context) {
        super(context);
        // Both constructors inflate, so the view works when made in code and when made from XML.
        initViews();
    }

    public CustomDisplayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_display_info, this, true);
        mTitle = findViewById(R.id.custom_display_info_title);
        mValue = findViewById(R.id.custom_display_info_value);
    }

    /**
     * A null text shows as empty in TextView, so a missing value leaves the title alone on screen.
     */
    public void init(String title, String value) {
        mTitle.setText(title);
        mValue.setText(value);
    }
}
