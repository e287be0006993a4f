package dk.velberel.bnet.area.genericform.views.models;

import android.util.Pair;

import dk.velberel.bnet.area.genericform.views.models.base.CustomViewContainerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down row. Each entry pairs the key that is sent (first) with the label shown (second).
 */
public class CustomGenericFormSpinnerModel<T> extends CustomViewContainerModel<T> {

    private final String headerText;
    private final List<Pair<String, String>> entries;
    private Pair<String, String> selectedEntry;

    public CustomGenericFormSpinnerModel(String headerText, List<Pair<String, String>> entries) {
        this.headerText = headerText;
        // A null list becomes empty, so the view can iterate without a null check.
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    public String getHeaderText() {
        return headerText;
    }

    public List<Pair<String, String>> getEntries() {
        return entries;
    }

    /**
     * Null until an entry is selected.
     */
    public Pair<String, String> getSelectedEntry() {
        return selectedEntry;
    }

    /**
     * Null clears the selection, as the spinner does when nothing is selected.
     */
    public void setSelectedEntry(Pair<String, String> selectedEntry) {
        this.selectedEntry = selectedEntry;
    }

    /**
     * Fulfilled when an entry with a key is selected.
     */
    @Override
    public boolean isRequiredfulfilled() {
        // An entry with a null or empty key counts as nothing selected.
        return selectedEntry != null && selectedEntry.first != null && !selectedEntry.first.isEmpty();
    }
}
