/*
 * Shows a form row with a title and an image downloaded from the model's thumbnail URI, both taken
 * from an icon-value model. Binding happens through the model constructor or setupView, and each
 * of these inflates the layout, sets the title and starts the image load. A tap passes the model
 * to the listener stored in the model itself.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

public class CustomGenericFormNetworkImageTitleView extends FormElementView {

    public static final int DEFAULT_VALUE = 0;
    private TextView mTvTitle;
    private NetworkImageView mIvImage;

    private CustomGenericIconValueModel containerModel;

    private void initViews() {
        // Drops the layout of an earlier call, so setupView on a built view shows one copy.
        removeAllViews();
        inflate(getContext(), R.layout.custom_network_image_title_layout, this);
        mTvTitle = findViewById(R.id.textview_custom_image_title_title);
        mIvImage = findViewById(R.id.imageview_custom_image_title_image);
    }

    /**
     * Inflates the layout with no model, so getModel returns null until setupView is called.
     */
    public CustomGenericFormNetworkImageTitleView(Context context) {
        super(context);
        initViews();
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
     * Loads through Volley's NetworkImageView with the app-wide image loader. The model must have
     * a non-null thumbnail URI, since toString is called on it.
     */
    private void setImageSrc(CustomGenericIconValueModel iconValueModel) {
        mIvImage.setImageUrl(iconValueModel.getThumbnailUri().toString(), VolleySingleton.getInstance().getImageLoader());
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
     * Rebinds the view to a new model and starts a fresh image load; other model types are ignored
     * and the view keeps its old content.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> baseViewContainerModel) {
        if ( baseViewContainerModel instanceof CustomGenericIconValueModel) {
            containerModel = (CustomGenericIconValueModel) baseViewContainerModel;
            initViews();
            setTitle(containerModel.getTitle());
            setImageSrc(containerModel);
            // Reads the field when tapped, so taps follow the latest model given to setupView.
            this.setOnClickListener(v -> containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel));
        }
    }

    public CustomGenericFormNetworkImageTitleView(Context context, CustomGenericIconValueModel customIconValueModel) {
        super(context);
        this.containerModel = customIconValueModel;
        initViews();
        setTitle(customIconValueModel.getTitle());
        setImageSrc(customIconValueModel);
        this.setOnClickListener( v -> notifyContainerModelClicked(customIconValueModel, v) );
    }
}
