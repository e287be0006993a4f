package dk.velberel.bnet.area.genericform.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.FormListItemModelWrapper;
import dk.velberel.bnet.sharedmenu.MenuTopbar;
import dk.velberel.bnet.utils.translation.TranslationManager;
import dk.velberel.bnet.views.CustomEmptyListView;
import dk.velberel.bnet.views.CustomIconValueView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of a child's forms (vouchers, results, feedback, ...) under a top bar. Subclasses load
 * the entries and hand them over with initAdapter or initAdapterWithHeaders. A tapped row reaches
 * onClick as its CustomIconValueView, whose container model carries the FormListItemModel; the
 * subclasses' add button calls onClick(null).
 */
public abstract class BaseGenericFormListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set up in getRealView, so it is ready when the subclasses' onViewCreated calls setupToolbar.
     */
    protected MenuTopbar mToolbar;
    protected CustomEmptyListView emptyListView;
    private RecyclerView mRecyclerView;
    private FormListAdapter mAdapter;

    public abstract void initViewModels();

    public abstract void setupToolbar();

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generic_form_list, container, false);

        mToolbar = view.findViewById(R.id.generic_form_list_topbar);
        emptyListView = view.findViewById(R.id.generic_form_list_empty_view);
        mRecyclerView = view.findViewById(R.id.generic_form_list_recyclerview);

        // context is the fragment's own field, set before getRealView runs.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no rows, so the list is empty until a subclass calls initAdapter
        // or initAdapterWithHeaders.
        mAdapter = new FormListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    public CustomEmptyListView getEmptyListView() {
        return emptyListView;
    }

    /**
     * Shows one row per entry, in the given order.
     */
    public void initAdapter(List<FormListItemModel> items) {
        List<Row> rows = new ArrayList<>();
        for (FormListItemModel item : items) {
            // Entry rows made here have no value, so only the title is shown.
            rows.add(Row.item(getRowTitle(item), null, item));
        }
        mAdapter.setRows(rows);
    }

    /**
     * Shows header rows and entry rows in the given order. An entry row shows its group's title
     * (the wrapper's title) as its value.
     */
    public void initAdapterWithHeaders(List<FormListItemModelWrapper> items) {
        List<Row> rows = new ArrayList<>();
        for (FormListItemModelWrapper wrapper : items) {
            if (wrapper.isHeader()) {
                rows.add(Row.header(wrapper.getTitle()));
            } else if (wrapper.getItem() != null) {
                rows.add(Row.item(getRowTitle(wrapper.getItem()), wrapper.getTitle(), wrapper.getItem()));
            }
        }
        mAdapter.setRows(rows);
    }

    /**
     * After a failed request the list shows no entries, only its empty view.
     */
    public void resetFormWithError() {
        // A new empty list replaces the rows, so no entry from an earlier answer stays visible.
        mAdapter.setRows(new ArrayList<>());
        emptyListView.setModel(new CustomEmptyListModel<>(true));
    }

    /**
     * The display name is the name of a string resource; a name without one is shown as it is.
     */
    private String getRowTitle(FormListItemModel item) {
        // A null name becomes "", so the lookup never gets null and the row shows an empty title.
        String displayName = item.getDisplayName() == null ? "" : item.getDisplayName();
        String translated = TranslationManager.Companion.getStringResourceByName(displayName, context);
        // If no string resource has this name, the name itself is the title. For example, a name
        // without a resource is shown unchanged.
        return TextUtils.isEmpty(translated) ? displayName : translated;
    }

    /**
     * A header (title only) or an entry (title, value, and the list item behind it).
     */
    private static class Row {
        final boolean isHeader;
        final String title;
        final String value;
        final FormListItemModel item;

        private Row(boolean isHeader, String title, String value, FormListItemModel item) {
            this.isHeader = isHeader;
            this.title = title;
            this.value = value;
            this.item = item;
        }

        static Row header(String title) {
            return new Row(true, title, null, null);
        }

        static Row item(String title, String value, FormListItemModel item) {
            return new Row(false, title, value, item);
        }
    }

    private static class FormListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private final View.OnClickListener rowClickListener;
        /**
         * Starts empty, so the RecyclerView can ask for the count before any setRows.
         */
        private List<Row> rows = new ArrayList<>();

        FormListAdapter(View.OnClickListener rowClickListener) {
            this.rowClickListener = rowClickListener;
        }

        void setRows(List<Row> rows) {
            this.rows = rows;
            // The whole list is replaced, so every row is rebound. There is no per-row diff.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Headers and entries get different view types, so a holder of one kind is never bound
            // to the other.
            return rows.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_HEADER) {
                // attachToRoot is false because the RecyclerView adds the view itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_generic_form_list_header, parent, false);
            } else {
                view = new CustomIconValueView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.isHeader) {
                ((TextView) holder.itemView.findViewById(R.id.generic_form_list_header_title)).setText(row.title);
            } else {
                // A new model is made on each bind, so a recycled view never carries an older
                // row's item.
                CustomGenericIconValueModel<FormListItemModel> model = new CustomGenericIconValueModel<>(row.title);
                model.setAssociatedDataModel(row.item);
                model.setReadOnly(true);

                CustomIconValueView rowView = (CustomIconValueView) holder.itemView;
                rowView.setModel(model, row.value);
                // The fragment's onClick gets this view and reads the FormListItemModel from its
                // model. Header rows get no click listener.
                rowView.setOnClickListener(rowClickListener);
            }
        }
    }
}
