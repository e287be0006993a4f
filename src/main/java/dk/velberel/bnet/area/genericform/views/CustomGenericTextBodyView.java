/*
 * Shows one block of body text from a text-body model, bound through the model constructor or
 * through setupView.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomGenericTextBodyView extends FormElementView {


    /**
     * These fields are public, so code outside this class can reach the text view and the model
     * directly.
     */
    public TextView mTvTextBody;

    public CustomGenericTextBodyModel containerModel;

    private void initViews() {
        // Drops the layout of an earlier call, so setupView on a built view shows one copy.
        removeAllViews();
        inflate(getContext(), R.layout.custom_text_body_layout, this);
        mTvTextBody = findViewById(R.id.textview_custom_text_body_text);
    }

    private void setBodyText(String bodyText) {
        mTvTextBody.setText(bodyText);
    }

    /**
     * Inflates an empty layout with no model; getModel returns null until setupView binds one.
     */
    public CustomGenericTextBodyView(Context context) {
        super(context);
        initViews();
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> baseViewContainerModel) {
        // Only a text-body model rebinds the view; any other type leaves the text and the model
        // unchanged.
        if ( baseViewContainerModel instanceof CustomGenericTextBodyModel) {
            containerModel = (CustomGenericTextBodyModel) baseViewContainerModel;
            initViews();
            setBodyText( containerModel.getBodyText() );
        }
    }

    /**
     * The model is stored after inflating, which works because initViews does not read it.
     */
    public CustomGenericTextBodyView(Context context, CustomGenericTextBodyModel customGenericTextBodyModel) {
        super(context);
        initViews();
        this.containerModel = customGenericTextBodyModel;
        setBodyText(customGenericTextBodyModel.getBodyText());
    }
}
