/*
 * Shows a form field whose text lists the titles of the selected choices, separated by commas, and
 * opens a string-picker dialog on tap unless the model is read-only. The constructor and setupView
 * run the same steps in the same order: snapshot the model's choices, inflate the layout, then
 * fill header and placeholder; the views must exist before any text is set. The dialog is handed
 * the model's own choice list. Done keeps whatever is in that list and takes a fresh snapshot,
 * while Cancel puts the snapshot back into the model. Only Done reports the change through the
 * model's input-changed listener.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;

import java.util.ArrayList;
import java.util.List;

public class FormViewMultiplePicker extends FormElementView {

    private TextView mTvHeader;
    private TextView mTvPlaceholder;
    private FormViewMultiplePickerModel containerModel;
    private FormViewInputChangeType inputType = FormViewInputChangeType.AUTO;
    /**
     * Copy of the choices taken by saveInitStateOfChoices; if the model's list is null it keeps
     * its previous value, which is null before the first copy.
     */
    private List<FormPickerStringDialog.Choice> choicesInitState;

    public FormViewMultiplePicker(Context context, FormViewMultiplePickerModel containerModel) {
        super(context);
        this.containerModel = containerModel;
        saveInitStateOfChoices();
        initViews();
        setHeaderText(containerModel.getHeaderTitle());
        setPlaceholder(containerModel.getSelectedChoices());
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while read-only takes every touch away from the child views; the view's
        // own click listener still gets taps, which is why it checks read-only again.
        return containerModel.isReadOnly();
    }

    private void initViews() {
        // Replaces the layout of an earlier call, as setupView makes.
        removeAllViews();
        RelativeLayout.inflate(getContext(), R.layout.form_spinner_view, this);
        mTvHeader = findViewById(R.id.textview_header_form_spinner_view);
        mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        // Read-only is checked when the tap happens, not when the listener is set, so a model that
        // changes its read-only state is respected.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!containerModel.isReadOnly()) {
                    setupPicker();
                }
            }
        });
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> model) {
        // A model of any other type is ignored and the view keeps its current model and contents.
        if (model instanceof FormViewMultiplePickerModel) {
            this.containerModel = (FormViewMultiplePickerModel) model;
            saveInitStateOfChoices();
            initViews();
            setHeaderText(containerModel.getHeaderTitle());
            setPlaceholder(containerModel.getSelectedChoices());
        }
    }

    /**
     * Saves a copy of the initial choices so they can be restored when the picker is cancelled.
     * <p>
     * We must create a copy list, since the model's list is updated through get and set.
     */
    private void saveInitStateOfChoices() {
        List<FormPickerStringDialog.Choice> choices = containerModel.getChoices();
        if (choices != null) {
            choicesInitState = new ArrayList<>();
            for (FormPickerStringDialog.Choice choice : choices) {
                // One new Choice per entry, so a later change to a choice in the model's list does
                // not reach the snapshot.
                FormPickerStringDialog.Choice newChoice = new FormPickerStringDialog.Choice(
                        choice.getTitle(),
                        choice.getSelected(),
                        choice.getAdditionalObject());
                choicesInitState.add(newChoice);
            }
        }
    }

    private void setHeaderText(String headerText) {
        mTvHeader.setText(headerText);
    }

    /**
     * Selected titles "A", "B" and "C" give "A, B, C"; an empty list shows the placeholder string
     * in the placeholder colour. The list must not be null, since size() is called on it.
     */
    private void setPlaceholder(@NonNull List<FormPickerStringDialog.Choice> selectedChoices) {
        if (selectedChoices.size() > 0) {
            // Something is selected.
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            ArrayList<String> selectedTitles = new ArrayList<>();
            for (FormPickerStringDialog.Choice choice : selectedChoices) {
                selectedTitles.add(choice.getTitle());
            }
            String value = "";
            for (String title : selectedTitles) {
                // The separator depends on the text built so far, so an empty first title adds no
                // comma: titles "" and "B" give "B".
                if (value.length() > 0) {
                    value = value + ", " + title;
                } else {
                    value = value + title;
                }
            }
            mTvPlaceholder.setVisibility(VISIBLE);
            mTvPlaceholder.setText(value);
        } else {
            // No Selection.
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
            mTvPlaceholder.setVisibility(VISIBLE);
            mTvPlaceholder.setText(R.string.generic_form_string_picker_selcted_value_placeholder_text);
        }
    }

    /**
     * The dialog model gets the single-selection flag, the model's live choice list and the
     * container model itself. It is shown through the container model's fragment manager under a
     * fixed tag.
     */
    private void setupPicker() {
        inputType = FormViewInputChangeType.USER;
        FormPickerStringDialog.Model model = new FormPickerStringDialog.Model(
                containerModel.getSingleSelection(),
                containerModel.getChoices(),
                containerModel
        );
        FormPickerStringDialog.OnStringPickerEvent listener = new FormPickerStringDialog.OnStringPickerEvent() {
            @Override
            public void onChange(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment dialog) {
                // NOT in use since Done button is pressed to save.
            }

            @Override
            public void OnCancel(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment dialog) {
                // Restore old list and reset gui; the model now holds the snapshot, so a new one
                // is taken for the next cancel.
                containerModel.setChoices(choicesInitState);
                saveInitStateOfChoices();
                // Refreshes the text from the restored list, so edits made in the dialog disappear
                // from the field as well.
                setPlaceholder(containerModel.getSelectedChoices());
                dialog.dismiss();
            }

            @Override
            public void OnDone(@NonNull FormPickerStringDialog.Model model, @NonNull DialogFragment dialog) {
                // The dialog has already written the selections into the model's list; they become
                // what a later cancel restores.
                saveInitStateOfChoices();
                setPlaceholder(containerModel.getSelectedChoices());
                dialog.dismiss();
                // The listener is optional; when present it is told about the change with an empty
                // value string and the USER change type.
                if (containerModel.getOnInputChanged() != null) {
                    containerModel.getOnInputChanged().onUserInputChanged(containerModel, "", FormViewInputChangeType.USER);
                }
            }
        };
        FormPickerStringDialog dialog = new FormPickerStringDialog(getContext(), model, listener);
        dialog.show(containerModel.getFragmentManager(), "form_view_multiple_picker");
    }
}
