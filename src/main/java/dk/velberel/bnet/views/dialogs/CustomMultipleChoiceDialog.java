package dk.velberel.bnet.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;

import java.util.ArrayList;

/**
 * A titled list of choices, each drawn in its own colour (red for removing, for example). The list
 * adapter hands back the DialogItemModel of a clicked row through getItemAtPosition.
 */
public class CustomMultipleChoiceDialog extends Dialog {
    private final TextView mTitle;
    private final ListView mListView;

    public CustomMultipleChoiceDialog(Context context) {
        super(context);
        // The layout has its own title line, so the window's title bar is dropped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_custom_multiple_choice_dialog);
        mTitle = findViewById(R.id.custom_multiple_choice_dialog_title);
        mListView = findViewById(R.id.custom_multiple_choice_dialog_list);
    }

    /**
     * Each call sets a new adapter over the given list, so the rows and colours follow the list
     * passed in last.
     */
    public void init(ArrayList<DialogItemModel> items, String title) {
        mTitle.setText(title);
        mListView.setAdapter(new ArrayAdapter<DialogItemModel>(getContext(), android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The cast holds because simple_list_item_1 is a single TextView; the base call
                // reuses convertView when there is one.
                TextView row = (TextView) super.getView(position, convertView, parent);
                DialogItemModel item = getItem(position);
                // The name is set here because the base adapter would otherwise show the item's
                // toString().
                row.setText(item.getName());
                row.setTextColor(item.getColor());
                return row;
            }
        });
    }

    /**
     * The listener stays on the ListView when init replaces the adapter, so the two may be called
     * in either order.
     */
    public void setListViewListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
}
