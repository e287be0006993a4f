/*
 * A drop-down form row for a CustomGenericFormSpinnerModel that keeps the model's selected entry
 * in step with the spinner. The constructor inflates the layout, sets the header and builds the
 * spinner from the model's entries, using each pair's second value as the label. The model is
 * written while the spinner is built and on each pick, so once the view exists the model holds the
 * entry that is shown.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericFormSpinnerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A form row with a header above a drop-down of the model's entries. The entry shown is always
 * the model's selected entry: a spinner always shows one, so the first entry is selected when the
 * model has none yet.
 */
public class CustomGenericFormSpinnerView extends RelativeLayout {

    private final CustomGenericFormSpinnerModel containerModel;
    private TextView mTvHeader;
    private Spinner mSpinner;

    public CustomGenericFormSpinnerView(Context context, CustomGenericFormSpinnerModel containerModel) {
        super(context);
        this.containerModel = containerModel;
        initViews();
        mTvHeader.setText(containerModel.getHeaderText());
        setupSpinner();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_custom_generic_form_spinner, this);
        mTvHeader = findViewById(R.id.textview_header_custom_generic_form_spinner);
        mSpinner = findViewById(R.id.spinner_custom_generic_form_spinner);
    }

    @SuppressWarnings("unchecked")
    private void setupSpinner() {
        final List<Pair<String, String>> entries = containerModel.getEntries();
        List<String> labels = new ArrayList<>();
        // This stays 0 when no entry equals the model's selection. For example, with entries A, B,
        // C and nothing selected, A is shown and the model is set to A.
        int selectedPosition = 0;
        for (int i = 0; i < entries.size(); i++) {
            Pair<String, String> entry = entries.get(i);
            labels.add(entry.second);
            if (entry.equals(containerModel.getSelectedEntry())) {
                selectedPosition = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        // This is skipped for an empty list, which has no position 0; the model's selection is
        // then left as it was.
        if (!entries.isEmpty()) {
            mSpinner.setSelection(selectedPosition);
            containerModel.setSelectedEntry(entries.get(selectedPosition));
        }

        // A read-only field still shows and stores its selection, but the user cannot change it.
        mSpinner.setEnabled(!containerModel.isReadOnly());
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same final list the labels came from, so a label and
                // its pair always line up.
                containerModel.setSelectedEntry(entries.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                containerModel.setSelectedEntry(null);
            }
        });
    }
}
