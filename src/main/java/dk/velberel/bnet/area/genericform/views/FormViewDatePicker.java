/*
 * A form field that shows a title and either a formatted chosen date or a placeholder, and opens a
 * FormPickerDateDialog on tap. setupView must run before touches arrive, as the touch intercept
 * and the click handler both read the model. Only OnDone writes the picked date back into the
 * model and redraws the text; cancelling leaves the model as it was.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.dialogs.datepicker.FormPickerDateDialog;
import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.FormViewDatePickerModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormViewDatePicker extends FormElementView {

    private FormViewDatePickerModel containerModel;

    // Views
    private TextView mTvPlaceholder, txtTitle;

    private Calendar date;

    public FormViewDatePicker(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    /**
     * Returning true while read-only takes touches away from the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only capture the event when the form is readonly
        return containerModel.isReadOnly();
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> model) {
        if(model instanceof FormViewDatePickerModel) {
            containerModel = (FormViewDatePickerModel) model;

            saveInitStateOfChoices();

            initViews();
            setTitle(containerModel.getTitle());
            setPlaceholder(containerModel.getDateSelected());
        }
    }

    private void saveInitStateOfChoices() {

    }

    private void initViews() {
        // Replaces the layout of an earlier call.
        removeAllViews();
        inflate(getContext(), R.layout.form_spinner_view, this);

        // Find views
        mTvPlaceholder = findViewById(R.id.textview_picker_placeholder);
        txtTitle = findViewById(R.id.textview_header_form_spinner_view);

        // Setup listeners
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read-only check runs on each click, so a model that becomes read-only later
                // is respected.
                if(!containerModel.isReadOnly()) {
                    setupPicker();
                }
            }
        });
    }

    private void setPlaceholder(Date pickedDate) {
        if (pickedDate != null) {
            String returnFormat;

            // Date uses the device's localized date pattern, and DateTime uses that pattern, a
            // space and the time pattern, so "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm". Any
            // other picker type uses a fixed year-first pattern.
            if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.Date) {
                returnFormat = ((SimpleDateFormat) DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern();
            } else if (containerModel.getPickerType() == FormFieldInputDateMeta.FormFieldInputDateType.DateTime) {
                String timeFormat = ((SimpleDateFormat) DateFormat.getTimeFormat(containerModel.getContext())).toLocalizedPattern();
                returnFormat = ((SimpleDateFormat) DateFormat.getDateFormat(containerModel.getContext())).toLocalizedPattern() + " " + timeFormat;
            } else {
                returnFormat = "yyyy-MM-dd HH:mm";
            }

            String selectedDateString = DateUtil.datePickerDateString(pickedDate, returnFormat);

            mTvPlaceholder.setVisibility(VISIBLE);
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_selected_text));
            mTvPlaceholder.setText(selectedDateString);
        } else {
            // With no date, the model's placeholder text is shown in the placeholder colour
            // instead of the selected-text colour.
            mTvPlaceholder.setVisibility(VISIBLE);
            mTvPlaceholder.setTextColor(getResources().getColor(R.color.generic_form_placeholder_text));
            mTvPlaceholder.setText(containerModel.getPlaceholderText());
        }
    }

    private void setTitle(String title) {
        txtTitle.setText(title);
    }

    private void setupPicker() {
        // The dialog gets the picker type, the chosen date, the maximum, the minimum and the
        // container model, in that order.
        FormPickerDateDialog.Model dialogModel = new FormPickerDateDialog.Model(
                containerModel.getPickerType(),
                containerModel.getDateSelected(),
                containerModel.getDateMax(),
                containerModel.getDateMin(),
                containerModel
        );
        FormPickerDateDialog.OnPickerDateEvent dialogListener = new FormPickerDateDialog.OnPickerDateEvent() {
            // Changes made while the dialog is open are not copied into the model.
            @Override
            public void onChange(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialog) {

            }

            @Override
            public void OnDone(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialog) {
                // The date is saved before the dialog closes, and the text is then redrawn from
                // the model.
                containerModel.setDateSelected(model.getSelectedDate());
                dialog.dismiss();
                setPlaceholder(containerModel.getDateSelected());
            }

            @Override
            public void OnCancel(@NonNull FormPickerDateDialog.Model model, @NonNull DialogFragment dialog) {
                // Cancel only closes the dialog, so the earlier date stays.
                dialog.dismiss();
            }
        };

        // Shown with the fragment manager that the model supplies, under a fixed tag.
        new FormPickerDateDialog(getContext(), dialogModel, dialogListener).show(containerModel.getFragmentManager(), "FormViewDatePicker");
    }
}
