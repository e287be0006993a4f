package dk.velberel.bnet.area.genericform.views.models;

import dk.velberel.bnet.area.genericform.models.inputvalidation.InputFieldValidationFormat;
import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

/**
 * A text field row. inputType is an android.text.InputType value; the validation format (the
 * field's validation pattern, may be null) drives the per-character rules of the view.
 */
public class CustomGenericTextInputModel<T> extends CustomViewContainerModel<T> {

    private String headerText;
    private String inputText;
    /**
     * Final: the kind of keyboard is fixed when the row is built.
     */
    private final int inputType;
    private final InputFieldValidationFormat validationPattern;

    public CustomGenericTextInputModel(String headerText, int inputType, InputFieldValidationFormat validationPattern) {
        this.headerText = headerText;
        this.inputType = inputType;
        this.validationPattern = validationPattern;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    /**
     * Null when the field has no validation pattern; callers must then skip the per-character
     * rules.
     */
    public InputFieldValidationFormat getValidationFormat() {
        return validationPattern;
    }

    public int getInputType() {
        return inputType;
    }

    /**
     * Fulfilled when text other than blanks was entered.
     */
    @Override
    public boolean isRequiredfulfilled() {
        // Blanks only, e.g. "  ", does not fulfil the field, though the stored text keeps its
        // blanks.
        return inputText != null && !inputText.trim().isEmpty();
    }
}
