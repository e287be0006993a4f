package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * A tappable row with a title (buttonText) and the chosen value shown as a hint. valueData is
 * what is sent, buttonHint what is shown for it; placeholderText is shown while nothing is chosen.
 */
public class CustomFormSelectableTextHintModel<T> extends CustomViewContainerModel<T> {

    private String buttonText;
    private String buttonHint;
    private String placeholderText;
    private String valueData;
    private OnGetContainerModelListener listener;

    public CustomFormSelectableTextHintModel(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Null until a value is chosen.
     */
    public String getButtonHint() {
        return buttonHint;
    }

    public void setButtonHint(String buttonHint) {
        this.buttonHint = buttonHint;
    }

    public String getPlaceholderText() {
        return placeholderText;
    }

    /**
     * Shown only while no value is chosen.
     */
    public void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
    }

    public String getValueData() {
        return valueData;
    }

    /**
     * Set together with setButtonHint so the shown text matches what is sent.
     */
    public void setValueData(String valueData) {
        this.valueData = valueData;
    }

    public OnGetContainerModelListener getListener() {
        return listener;
    }

    public void setListener(OnGetContainerModelListener listener) {
        this.listener = listener;
    }

    /**
     * Fulfilled once a value is chosen.
     */
    @Override
    public boolean isRequiredfulfilled() {
        // Checks valueData, not buttonHint: a shown label without a value to send does not fulfil
        // the field.
        return valueData != null && !valueData.isEmpty();
    }
}
