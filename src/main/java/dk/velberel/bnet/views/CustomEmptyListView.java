package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel;

/**
 * The picture and text a list shows while it has no entries. It is hidden until a model says the
 * list is empty.
 */
public class CustomEmptyListView extends LinearLayout {

    public CustomEmptyListView(Context context) {
        super(context);
        initViews();
    }

    public CustomEmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_custom_empty_list, this);
        // GONE and not INVISIBLE, so the view takes no space until a model shows it.
        setVisibility(GONE);
    }

    /**
     * Takes CustomEmptyListModel of Object (not of any type), so callers can write the model
     * without a type argument.
     */
    public void setModel(CustomEmptyListModel<Object> model) {
        // A null model hides the view, the same as a list that has entries.
        setVisibility(model != null && model.isEmpty() ? VISIBLE : GONE);
    }
}
