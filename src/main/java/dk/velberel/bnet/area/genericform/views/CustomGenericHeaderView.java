/*
 * Shows a single line of header text, taken either from a header model or from a plain string.
 * Setup from a model inflates the layout and sets the text. The string constructor sets the text
 * without storing a model, so getModel then returns null.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericHeaderModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomGenericHeaderView extends FormElementView {

    private TextView tvHeaderText;

    private CustomGenericHeaderModel containerModel;

    /**
     * Two-argument form used when the view is inflated from XML; it shows an empty header until
     * setupView is called.
     */
    public CustomGenericHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Drops the layout of an earlier call, so setupView on a built view shows one copy.
        removeAllViews();
        inflate(getContext(), R.layout.form_header_view, this);
        tvHeaderText = findViewById(R.id.textview_generic_form_show_header);
    }

    public CustomGenericHeaderView(Context context, String headerText) {
        super(context);
        initViews();
        setHeaderText(headerText);
    }

    public CustomGenericHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void setHeaderText(String headerText) {
        tvHeaderText.setText(headerText);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    /**
     * Binds a header model and redraws its text; other model types are ignored.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> baseViewContainerModel) {
        if ( baseViewContainerModel instanceof CustomGenericHeaderModel) {
            containerModel = (CustomGenericHeaderModel) baseViewContainerModel;
            initViews();
            setHeaderText(containerModel.getHeaderText());
        }
    }

    /**
     * Stores the model before inflating, so getModel returns it.
     */
    public CustomGenericHeaderView(Context context, CustomGenericHeaderModel customGenericHeaderModel) {
        super(context);
        this.containerModel = customGenericHeaderModel;
        initViews();
        setHeaderText(customGenericHeaderModel.getHeaderText());
    }
}
