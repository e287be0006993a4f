/*
 * A form text field that keeps a CustomGenericTextInputModel in step with what the user types and
 * shapes that typing with the model's validation format. A model is applied through the model
 * constructor or setupView. In either case initViews inflates a fresh layout, then the header,
 * text, read-only state, input type and validation format are applied in that order. When a
 * CustomTextWatcher is attached, each edit passes through it: it drops a character that a Numeric
 * position refuses, recolours the text against the minimum length, appends or removes separator
 * characters, then writes the text into the model and hands the model to the listener. The
 * per-position rules are found from the caret position, and the edits act on the last character.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.models.inputvalidation.CharActionType;
import dk.velberel.bnet.area.genericform.models.inputvalidation.CharInputType;
import dk.velberel.bnet.area.genericform.models.inputvalidation.InputCharValidationFormat;
import dk.velberel.bnet.area.genericform.models.inputvalidation.InputFieldValidationFormat;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

import java.util.HashSet;
import java.util.List;

public class CustomGenericTextInputView extends FormElementView {
    private static final String TAG = "TextInputView";
    private TextView mTvFormItemHeader;
    private CustomPrefixEditText mEtFormInput;
    // Views built without a model keep their header and typed text in an empty one.
    private CustomGenericTextInputModel containerModel = new CustomGenericTextInputModel<>(null, InputType.TYPE_CLASS_TEXT, null);
    /**
     * Receives the model after each edit; it is null for views not built from a model, and then
     * afterTextChanged skips the call.
     */
    private OnGetContainerModelListener listener;
    private int editTextSize;

    /**
     * Adds no text watcher, so typing here reaches the model only after setupView runs with an
     * editable model.
     */
    public CustomGenericTextInputView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericTextInputView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
        addEditTextListener(new CustomTextWatcher());
    }

    /**
     * Standard setup from a model. The header, text and enabled state are applied before
     * input type and validation, so the watcher is in place before the rules that depend on the
     * model; the input type comes first, as the allowed characters of a number depend on it.
     */
    public CustomGenericTextInputView(Context context, CustomGenericTextInputModel containerModel, OnGetContainerModelListener listener) {
        super(context);
        this.containerModel = containerModel;
        this.listener = listener;
        initViews();
        setHeaderText(containerModel.getHeaderText());
        setInputText(containerModel.getInputText());
        setInputReadOnly(containerModel.isReadOnly());
        setInputType(containerModel.getInputType());
        setInputValidationFormat(containerModel.getValidationFormat());
    }

    public CustomGenericTextInputView(Context context, String headerText){
        super(context);
        initViews();
        addEditTextListener(new CustomTextWatcher());
        setHeaderText(headerText);
    }

    public CustomGenericTextInputView(Context context, String headerText, TextWatcher editTextListener) {
        super(context);
        initViews();
        setHeaderText(headerText);
        addEditTextListener(editTextListener);
    }

    /**
     * Must be built after initViews, as the previousText initializer reads the field's current
     * text.
     */
    public class CustomTextWatcher implements TextWatcher {
        public String previousText = mEtFormInput.getText().toString();
        public String beforeTextChanged = "";
        public String onTextChanged = "";
        public String afterTextChanged = "";

        private CustomTextWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeTextChanged = mEtFormInput.getText().toString();
            // previousText holds the text before each change, so afterTextChanged can tell an
            // insertion (longer text) from a deletion.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged = mEtFormInput.getText().toString();
        }

        /**
         * Order matters here: a typed character that its position's rule refuses is removed, then
         * colour and auto-inputs change the text, and only the final text is stored in the model
         * and passed to the listener, when the view has one.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Longer text means a character was added; a caret past position 0 makes caret minus
            // one a valid index, which is the character just typed when the caret is at the end.
            if (editable.length() > previousText.length() && mEtFormInput.getSelectionStart() > 0) {
                handleAllowCharacterInput(editable.charAt(mEtFormInput.getSelectionStart() - 1));
            }
            handleSetTextColor();
            // Edits made to the Editable from here on run this watcher again for the new text,
            // with previousText refreshed by beforeTextChanged.
            handleAutoInputs(editable, previousText);
            containerModel.setInputText(editable.toString());
            if (listener != null) {
                listener.onContainerModelGet(containerModel);
            }
            afterTextChanged = mEtFormInput.getText().toString();
        }

    }
    /**
     * Replaces the layout of an earlier call, so setupView on a reused view shows one field, without
     * the watchers of the old one.
     */
    private void initViews(){
        removeAllViews();
        inflate(getContext(), R.layout.form_input_view, this);

        // Find views
        mEtFormInput = findViewById(R.id.edittext_form_input);
        mTvFormItemHeader =  findViewById(R.id.textview_header_form_input_view);

        // Apply theme to views
        mEtFormInput.setHintTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
        mEtFormInput.setBackground(null);
        mEtFormInput.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
    }

    public void setInputType(int inputType) {
        mEtFormInput.setInputType(inputType);
        // The argument sets the keyboard, but single-line mode is read from the model's input
        // type: the field is multi-line only when that type equals TYPE_TEXT_FLAG_MULTI_LINE.
        mEtFormInput.setSingleLine(containerModel.getInputType() != InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    private void addEditTextListener(TextWatcher editTextListener){
        mEtFormInput.addTextChangedListener(editTextListener);
    }

    private void applyPrefix(String prefix){
        // A null prefix leaves the field's current prefix unchanged.
        if(prefix != null){
            mEtFormInput.setPrefix(prefix);
        }
    }

    /**
     * Removes the last character when the rule for the caret position is Numeric and has an insert
     * char, but the typed character is neither a digit nor that insert char, which handleAutoInputs
     * appends there itself.
     */
    private void handleAllowCharacterInput(Character chr) {

        // Index of the character before the caret; after the third character is typed at the end,
        // the caret is 3 and this gives 2.
        int selectedIdx = mEtFormInput.getSelectionStart() - 1;

        if(containerModel.getValidationFormat() != null) {
            List<InputCharValidationFormat> inputCharValidationFormatList = containerModel.getValidationFormat().getInputCharValidationFormats();

            if( inputCharValidationFormatList != null) {

                // Positions before the start or past the last rule have no rule to check.
                if(selectedIdx >= 0 && selectedIdx < inputCharValidationFormatList.size()) {

                    InputCharValidationFormat inputCharValidationFormat = getValidationCharByIndexAttribute(selectedIdx, inputCharValidationFormatList);

                    if( inputCharValidationFormat != null) {

                        if( inputCharValidationFormat.getInsertChar() != null) {

                            // For a rule at index 2 that is Numeric with insert char "-", typing
                            // "7" or "-" at that position keeps it, while "a" is removed.
                            if( inputCharValidationFormat.getCharInputType() == CharInputType.Numeric) {

                                if( Character.isDigit(chr) || chr.toString().equals(inputCharValidationFormat.getInsertChar())) {
                                    // Digits and the separator are allowed, keep the input
                                }
                                else {
                                    // Deletes the last character of the field, which is the typed
                                    // one only when the caret is at the end.
                                    int editTextPosition = mEtFormInput.getText().length();
                                    mEtFormInput.getText().delete(editTextPosition - 1, editTextPosition);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks at the rule one position after the character before the caret; selectedIdx must be
     * below the rule count minus one so that the next position can have a rule. With rules for
     * "xx-xx" (Insert "-" at index 2), typing the second digit leaves the caret at 2, the next
     * rule is Insert, and "-" is appended, giving "12-".
     */
    private void handleAutoInputs(Editable s, String previousText) {
        int selectedIdx = mEtFormInput.getSelectionStart() - 1;

        if(containerModel.getValidationFormat() != null) {
            List<InputCharValidationFormat> inputCharValidationFormatList = containerModel.getValidationFormat().getInputCharValidationFormats();

            if( inputCharValidationFormatList != null) {

                if(selectedIdx >= 0 && selectedIdx < inputCharValidationFormatList.size()-1) {

                    if(s.toString().length()>previousText.length()) {
                        InputCharValidationFormat inputCharValidationFormat = getValidationCharByIndexAttribute(selectedIdx + 1, inputCharValidationFormatList);

                        if(inputCharValidationFormat != null) {

                            if( inputCharValidationFormat.getCharActionType().equals(CharActionType.Insert) && inputCharValidationFormat.getInsertChar() != null) {
                                s.append(inputCharValidationFormat.getInsertChar());
                            }
                        }
                    }
                    else {
                        // On the same length or shorter text, an Insert rule at the next position
                        // also removes the last character. Deleting "-" from "12-" leaves "12"
                        // with the caret at 2, index 2 is the Insert rule, so the result is "1".
                        InputCharValidationFormat inputCharValidationFormat = getValidationCharByIndexAttribute(selectedIdx + 1, inputCharValidationFormatList);

                        if(inputCharValidationFormat != null) {

                            if( inputCharValidationFormat.getCharActionType().equals(CharActionType.Insert)) {
                                int editTextLength = mEtFormInput.getText().length();

                                if(editTextLength > 0) {
                                    mEtFormInput.getText().delete(editTextLength - 1, editTextLength);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    public void setHeaderText(String text){
        containerModel.setHeaderText(text);
        mTvFormItemHeader.setText(containerModel.getHeaderText());
    }

    private void setInputText(String inputText){
        mEtFormInput.setText(inputText);
    }
    /**
     * Read-only fields are disabled and get no watcher, so later text changes are neither copied
     * into the model nor sent to the listener.
     */
    private void setInputReadOnly(boolean isReadOnly){
        mEtFormInput.setEnabled(!isReadOnly);
        if (!isReadOnly) {
            addEditTextListener(new CustomTextWatcher());
        }
    }

    private void setInputValidationFormat(InputFieldValidationFormat inputFieldValidationFormat){
        if(inputFieldValidationFormat != null){
            // Moving the caret to the end on click keeps the caret-based rule lookups and the
            // last-character edits in the watcher aimed at the same character.
            mEtFormInput.setOnClickListener(v -> {
                mEtFormInput.setSelection(mEtFormInput.getText().length());
            });
            disableActionMode();
            // Colours the initial text before any typing.
            handleSetTextColor();
            setupEditTextHint(inputFieldValidationFormat.getInputCharValidationFormats());
            setupEditTextLength(inputFieldValidationFormat.getMaxLength());
            applyPrefix(inputFieldValidationFormat.getInsertPrefix());
            setupAllowedCharacters(inputFieldValidationFormat.getInputCharValidationFormats());
        }
    }

    /**
     * Runs only when min length, max length and both colours are set, though only min length
     * decides the colour. Colours are hex strings stored without "#". With minLength 4, the text
     * "123" gets the failed colour and "1234" the successful one. A string that Color.parseColor
     * cannot read throws IllegalArgumentException.
     */
    private void handleSetTextColor() {
        if( containerModel.getValidationFormat() != null && containerModel.getValidationFormat().getMaxLength() != null
                && containerModel.getValidationFormat().getFailedValidationColor() != null
                && containerModel.getValidationFormat().getSuccessfulValidationColor() != null
                && containerModel.getValidationFormat().getMinLength() != null) {

            int minLength = containerModel.getValidationFormat().getMinLength();
            String failedValidationColor = containerModel.getValidationFormat().getFailedValidationColor();
            String successfulValidationColor = containerModel.getValidationFormat().getSuccessfulValidationColor();

            if (mEtFormInput.length() < minLength) {
                mEtFormInput.setTextColor(Color.parseColor("#"+failedValidationColor));
            } else {
                mEtFormInput.setTextColor(Color.parseColor("#"+successfulValidationColor));
            }
        }

    }

    private void disableActionMode(){
        mEtFormInput.setCanPaste(false);
        mEtFormInput.setLongClickable(false);
    }

    /**
     * For rules Validate, Validate, Insert "-", Validate, Validate the hint reads "xx-xx"; an
     * Insert rule with no character adds nothing.
     */
    private void setupEditTextHint(List<InputCharValidationFormat> validationCharList){
        if(validationCharList != null) {
            StringBuilder hint = new StringBuilder();

            // Build the hint: insert characters as-is, "x" for each validated character
            for (InputCharValidationFormat inputCharValidationFormat : validationCharList) {

                if (inputCharValidationFormat.getCharActionType().equals(CharActionType.Insert)) {

                    if (inputCharValidationFormat.getInsertChar() != null) {
                        hint.append(inputCharValidationFormat.getInsertChar());
                    }
                } else if (inputCharValidationFormat.getCharActionType().equals(CharActionType.Validate)) {

                    hint.append("x");
                }
            }
            mEtFormInput.setHint(hint.toString());
        }
    }

    private void setupEditTextLength(Integer maxLength){
        if(maxLength != null) {
            // setFilters replaces any filters already on the field with this single length filter;
            // a null max length leaves them as they are.
            InputFilter[] editFilters = {new InputFilter.LengthFilter(maxLength)};
            mEtFormInput.setFilters(editFilters);
        }

    }

    private void setupAllowedCharacters(List<InputCharValidationFormat> validationCharList) {
        // Matches only a plain TYPE_CLASS_NUMBER; a number type with extra flags skips this step.
        if (mEtFormInput.getInputType() == InputType.TYPE_CLASS_NUMBER) {
            // Set numbers as default
            StringBuilder charEnum = new StringBuilder("0123456789");
            // The set keeps each insert char once, so two "-" rules give "0123456789-"; the set's
            // order does not matter to the key listener.
            HashSet<String> additionalChars = new HashSet<>();
            if (validationCharList != null) {
                for (InputCharValidationFormat inputCharValidationFormat : validationCharList) {

                    // An Insert rule with no character adds nothing to the allowed characters.
                    if (inputCharValidationFormat.getCharActionType().equals(CharActionType.Insert) && inputCharValidationFormat.getInsertChar() != null) {

                        additionalChars.add(inputCharValidationFormat.getInsertChar());
                    }
                }
            }
            for (String additionalChar : additionalChars) {
                charEnum.append(additionalChar);
            }
            mEtFormInput.setKeyListener(DigitsKeyListener.getInstance(charEnum.toString()));
        }
    }

    /**
     * Linear search that returns the first rule whose charIndex equals the index, so with
     * duplicate indexes the earlier rule wins; it returns null when no rule matches.
     */
    private InputCharValidationFormat getValidationCharByIndexAttribute(int adjustedIndex, List<InputCharValidationFormat> inputCharValidationFormats) {

        for(InputCharValidationFormat inputCharValidationFormat : inputCharValidationFormats) {

            if(inputCharValidationFormat.getCharIndex() == adjustedIndex) {
                return inputCharValidationFormat;
            }
        }

        return null;
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {

        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> model) {
        // Models of any other type are ignored, and the view keeps its current state.
        if(model instanceof CustomGenericTextInputModel) {
            containerModel = (CustomGenericTextInputModel) model;

            initViews();
            setHeaderText(containerModel.getHeaderText());
            setInputText(containerModel.getInputText());
            setInputReadOnly(containerModel.isReadOnly());
            setInputType(containerModel.getInputType());
            setInputValidationFormat(containerModel.getValidationFormat());
        }
    }

    /**
     * Goes through any attached watcher, so when one is in place the model and listener get the
     * new text.
     */
    public void setText(String text) {
        mEtFormInput.setText(text);
    }
}
