/*
 * Turns form element models into Android views. getViewForModels drops null models and passes each
 * remaining one to getConvertedView, which picks a builder by the model's runtime type. Builders
 * for clickable or editable elements first hand the shared container-model listener to the model
 * or the view, so a tap or edit can report the model back. Most builders then append a thin
 * light-gray divider, while headers and avatars get none. Four model types already hold their own
 * view, which is returned with only a divider added.
 */
package dk.velberel.bnet.area.genericform;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.CustomFormSelectableTextHintView;
import dk.velberel.bnet.area.genericform.views.CustomGenericFormImageTitleView;
import dk.velberel.bnet.area.genericform.views.CustomGenericFormNetworkImageTitleView;
import dk.velberel.bnet.area.genericform.views.CustomGenericFormSpinnerView;
import dk.velberel.bnet.area.genericform.views.CustomGenericHeaderView;
import dk.velberel.bnet.area.genericform.views.CustomGenericTextBodyView;
import dk.velberel.bnet.area.genericform.views.CustomGenericTextInputView;
import dk.velberel.bnet.area.genericform.views.CustomSimpleTextButtonView;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomAvatarModel;
import dk.velberel.bnet.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericHeaderModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewDatePickerModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewIconTitleSubtitleModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewToggleModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.views.CustomAvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GenericFormBuilderEngine {

    /**
     * Given to the date hint, text input, icon value and text button elements, so a tap or edit
     * can report its model back.
     */
    private OnGetContainerModelListener containerModelListener;
    /**
     * Used to create every view and to read display density and colors.
     */
    private Context context;

    public GenericFormBuilderEngine(Context context, OnGetContainerModelListener getContainerModelListener) {
        this.containerModelListener = getContainerModelListener;
        this.context = context;
    }

    /**
     * Adds a 1dp divider as the last child, but only for RelativeLayout or LinearLayout views; a
     * view of any other type is left untouched.
     */
    private void addDivider(View originView) {

        if(originView instanceof RelativeLayout) {
            ImageView divider = new ImageView(context);
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 1dp to pixels by truncation: density 2.0 gives 2 px, density 1.5 gives 1
            // px, and a density below 1.0 gives 0 px, so no line shows.
            final int dpHeight = (int) (1 * scale);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpHeight);
            // Pins the divider to the bottom edge inside the existing content; because it is added
            // last, it is drawn on top.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            ((RelativeLayout)originView).addView(divider);
        } else if( originView instanceof LinearLayout) {
            // In a LinearLayout the divider is appended after the existing children instead of
            // overlaying them.
            ImageView divider = new ImageView(context);
            float scale = context.getResources().getDisplayMetrics().density;
            final int dpHeight = (int) (1 * scale);
            // a freshly created view has no layout params yet
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpHeight));
            divider.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            ((LinearLayout)originView).addView(divider);
        }
    }

    /**
     * Sets the listener on the model first, so the view built from that model has a listener to
     * report to.
     */
    private View getInputDate(CustomFormSelectableTextHintModel customInputDate) {
        customInputDate.setListener(containerModelListener);
        final CustomFormSelectableTextHintView view = new CustomFormSelectableTextHintView(context, customInputDate);
        addDivider(view);
        return view;
    }

    /**
     * Spinner models get no listener here, unlike the other input builders.
     */
    private View getInputDropDown(CustomGenericFormSpinnerModel customInputDropDown) {
        final CustomGenericFormSpinnerView view = new CustomGenericFormSpinnerView(context, customInputDropDown);
        addDivider(view);
        return view;
    }

    /**
     * Text input receives the listener through its constructor rather than through the model.
     */
    private View getInputText(CustomGenericTextInputModel customInputTextModel) {
        final CustomGenericTextInputView view=  new CustomGenericTextInputView(context, customInputTextModel, containerModelListener);
        addDivider(view);
        return view;
    }

    /**
     * Returned without a divider, unlike the input builders.
     */
    private View getShowHeader(CustomGenericHeaderModel genericHeaderModel) {
        return new CustomGenericHeaderView(context, genericHeaderModel);
    }

    private View showAvatar(CustomAvatarModel customAvatarModel) {
        return new CustomAvatarView(context, customAvatarModel);
    }

    private View showIconValue(CustomGenericIconValueModel customIconValueModel) {
        final FormElementView view;
        // Chooses the view by image source: with no bitmap in the model, the network view loads
        // the thumbnail URI; otherwise the local-bitmap view shows the bitmap. Both branches set
        // the listener first, because each view's click handler reads it from the model.
        if (customIconValueModel.getBitmap() == null) {
            customIconValueModel.setContainerModelListener(containerModelListener);
            view = new CustomGenericFormNetworkImageTitleView(context, customIconValueModel);
        } else {
            customIconValueModel.setContainerModelListener(containerModelListener);
            view = new CustomGenericFormImageTitleView(context, customIconValueModel);
        }

        addDivider(view);
        return view;
    }

    private View showSimpleTextButtonModel(CustomSimpleTextButtonModel customSimpleTextButtonModel) {
        customSimpleTextButtonModel.setListener( containerModelListener);
        CustomSimpleTextButtonView view = new CustomSimpleTextButtonView(context,customSimpleTextButtonModel);
        addDivider(view);
        return view;
    }

    private View showTextBody(CustomGenericTextBodyModel customGenericTextBodyModel) {
        final CustomGenericTextBodyView view = new CustomGenericTextBodyView(context, customGenericTextBodyModel);
        addDivider(view);
        return view;
    }

    /**
     * Maps one model to its view by checking runtime types in a fixed order. The first match wins,
     * so the order matters if one model type extends another. A model of any unlisted type yields
     * null.
     */
    public View getConvertedView(BaseViewContainerModel containerModel){
        final View view;

        if(containerModel instanceof CustomGenericTextInputModel) {
            view = getInputText((CustomGenericTextInputModel) containerModel);
        } else if ( containerModel instanceof CustomGenericHeaderModel) {
            view = getShowHeader((CustomGenericHeaderModel) containerModel);
        } else if ( containerModel instanceof CustomGenericTextBodyModel) {
            view = showTextBody((CustomGenericTextBodyModel) containerModel);
        } else if ( containerModel instanceof CustomFormSelectableTextHintModel) {
            view = getInputDate((CustomFormSelectableTextHintModel) containerModel);
        } else if( containerModel instanceof  CustomGenericFormSpinnerModel) {
            view = getInputDropDown((CustomGenericFormSpinnerModel) containerModel);
        } else if( containerModel instanceof  CustomGenericIconValueModel) {
            view = showIconValue((CustomGenericIconValueModel) containerModel);
        } else if( containerModel instanceof  CustomAvatarModel) {
            view = showAvatar((CustomAvatarModel) containerModel);
        } else if( containerModel instanceof  CustomSimpleTextButtonModel) {
            view = showSimpleTextButtonModel((CustomSimpleTextButtonModel) containerModel);
        } else if ( containerModel instanceof FormViewMultiplePickerModel ) {
            view = containerModel.getAssociatedView();

            addDivider(view);
        } else if ( containerModel instanceof FormViewDatePickerModel ) {
            view = containerModel.getAssociatedView();

            addDivider(view);
        }  else if ( containerModel instanceof FormViewToggleModel ) {
            view = containerModel.getAssociatedView();

            addDivider(view);
        }  else if (containerModel instanceof FormViewIconTitleSubtitleModel) {
            view = containerModel.getAssociatedView();

            addDivider(view);
        }
        else {
            // An unknown type gives null rather than an exception, and getViewForModels still adds
            // that null to its result.
            view = null;
        }
        return view;
    }

    /**
     * Returns one view per non-null model, in the models' order, possibly including nulls for
     * unrecognized types.
     */
    public List<View> getViewForModels(List<BaseViewContainerModel> containerModels) {
        final List<View> dynamicViews = new ArrayList<>();

        // An empty list returns an empty result without touching the input.
        if ( containerModels.size() > 0) {
            // Removes every null entry from the caller's own list, so the input is changed by this
            // call and must support removal.
            containerModels.removeAll(Collections.singleton(null));


            for( BaseViewContainerModel containerModel : containerModels) {
                    dynamicViews.add(getConvertedView(containerModel));
            }
        }

        return dynamicViews;
    }
}
