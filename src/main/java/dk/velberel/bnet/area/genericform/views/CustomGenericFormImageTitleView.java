/*
 * Shows a form row with a title and a bitmap taken from an icon-value model. The model constructor
 * and setupView each bind the model, inflate the layout, and fill in the title and image. A tap
 * calls the model's own container-model listener with the model, so that listener must be set on
 * the model before the first tap.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomGenericFormImageTitleView extends FormElementView {

    public static final int DEFAULT_VALUE = 0;
    private ImageView mIvImage;
    private TextView mTvTitle;

    private CustomGenericIconValueModel containerModel;



    public CustomGenericFormImageTitleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Drops the layout of an earlier call, so setupView on a built view shows one copy.
        removeAllViews();
        inflate(getContext(), R.layout.custom_image_title_layout, this);
        mIvImage = findViewById(R.id.imageview_custom_image_title_image);
        mTvTitle = findViewById(R.id.textview_custom_image_title_title);
    }

    /**
     * Sends the model to its own listener; the clicked view is not used.
     */
    public static void notifyContainerModelClicked(final CustomGenericIconValueModel iconValueModel, View view) {
        iconValueModel.getOnGetContainerModelListener().onContainerModelGet(iconValueModel);
    }

    private void setEnabledStatus(boolean readOnlyStatus, OnGetContainerModelListener onGetContainerModelListener) {
        if( !readOnlyStatus ) {
            this.setOnClickListener(v -> onGetContainerModelListener.onContainerModelGet(containerModel));
        }
    }

    /**
     * A null bitmap leaves the image view as the layout defines it.
     */
    private void setImageSrc(CustomGenericIconValueModel iconValueModel) {
        if ( iconValueModel.getBitmap() != null )
            mIvImage.setImageBitmap(iconValueModel.getBitmap());
    }

    private void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    /**
     * Rebinds the view to a new model; a model of any other type is ignored and the previous
     * binding stays.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> baseViewContainerModel) {
        if ( baseViewContainerModel instanceof CustomGenericIconValueModel) {
            containerModel = (CustomGenericIconValueModel) baseViewContainerModel;
            initViews();
            setTitle(containerModel.getTitle());
            setImageSrc(containerModel);
            // Reads the model field at tap time, so a later setupView call redirects taps to the
            // newer model.
            this.setOnClickListener(v -> containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel));
        }
    }

    /**
     * Stores the model before inflating, so getModel returns it. The click handler captures this
     * parameter, not the field.
     */
    public CustomGenericFormImageTitleView(Context context, CustomGenericIconValueModel customIconValueModel) {
        super(context);
        this.containerModel = customIconValueModel;
        initViews();
        setTitle(customIconValueModel.getTitle());
        setImageSrc(customIconValueModel);
        this.setOnClickListener(v -> notifyContainerModelClicked(customIconValueModel, v));
    }


}
