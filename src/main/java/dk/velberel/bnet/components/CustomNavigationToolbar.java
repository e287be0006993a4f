package dk.velberel.bnet.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;

/**
 * A step bar for multi-screen flows such as the survey: a back button at the start and a forward
 * button at the end, whose text each step sets.
 */
public class CustomNavigationToolbar extends RelativeLayout {
    private final TextView  mForwardButton;
    private ToolbarListener mListener;

    public interface ToolbarListener {
        void backClick();

        void forwardClick();
    }

    public CustomNavigationToolbar(Context context) {
        // Passes null attrs, so no XML attributes apply and the background falls back to the
        // topbar colour below.
        this(context, null);
    }

    public CustomNavigationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this bar and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_custom_navigation_toolbar, this, true);
        // 56 dp in pixels; at a density of 3.0 this is 168 px.
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));
        // A background set in XML is kept; only a bar without one gets the topbar colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.views_topbar_background);
        }

        mForwardButton = findViewById(R.id.custom_navigation_toolbar_forward);
        // Taps before a listener is set do nothing.
        findViewById(R.id.custom_navigation_toolbar_back).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.backClick();
            }
        });
        mForwardButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.forwardClick();
            }
        });
    }

    public void setForwardText(String text) {
        mForwardButton.setText(text);
    }

    public void setToolbarListener(ToolbarListener listener) {
        mListener = listener;
    }
}
