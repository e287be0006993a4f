/*
 * A clickable title row in a form: the title comes from its CustomSimpleTextButtonModel, and a
 * click hands that model to the model's listener unless the model is read-only.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomSimpleTextButtonView extends FormElementView {
    private TextView mTvTitle;
    /**
     * Set by the model constructor or setupView; the context-only constructor leaves it null.
     */
    private CustomSimpleTextButtonModel containerModel;

    public CustomSimpleTextButtonView(Context context) {
        super(context);
        initViews();
    }

    public CustomSimpleTextButtonView(Context context, CustomSimpleTextButtonModel containerModel) {
        super(context);
        this.containerModel = containerModel;

        initViews();

        // The click behaviour is set before the title, and both come from the same model.
        setupOnClickListener(containerModel.isReadOnly(), containerModel.getListener());

        setTitle(containerModel.getTitle());
    }

    private void initViews(){
        // Drops the layout of an earlier call, so setupView on a built view shows one copy.
        removeAllViews();
        inflate(getContext(), R.layout.custom_simple_text_button_layout, this);

        // Find layout views
        mTvTitle =  findViewById(R.id.textview_custom_simple_text_button_text);
    }

    private void setTitle(String title){
        mTvTitle.setText(title);
    }

    private void setupOnClickListener(boolean isReadOnly, OnGetContainerModelListener listener) {
        if (!isReadOnly) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so the click passes the model set by the
                    // latest setup.
                    listener.onContainerModelGet(containerModel);
                }
            });
        } else {
            // A view set up again for a read-only model drops the listener of its earlier model.
            setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {

        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> model) {
        // Models of other types are ignored, and the view keeps its current title and click
        // behaviour.
        if(model instanceof CustomSimpleTextButtonModel) {
            containerModel = (CustomSimpleTextButtonModel) model;

            initViews();

            setupOnClickListener(containerModel.isReadOnly(), containerModel.getListener());

            setTitle(containerModel.getTitle());
        }
    }
}
