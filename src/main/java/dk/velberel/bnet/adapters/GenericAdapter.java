package dk.velberel.bnet.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose subclasses only create and fill rows. The context is taken for the callers'
 * sake; rows inflate from their parent's context.
 */
public abstract class GenericAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A copy of the caller's list, so removing rows never changes a list the caller still holds.
     * Package-private so the swipeable subclass can edit it.
     */
    List<T> mItems;

    /**
     * A null list, which Kotlin callers may pass, gives an empty adapter.
     */
    public GenericAdapter(Context context, List<T> items) {
        // Later changes to the caller's list do not reach the adapter.
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    /**
     * No @NonNull on the return: Kotlin overrides declare a nullable holder.
     */
    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindData(RecyclerView.ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // setViewHolder must not return null, because RecyclerView needs a holder for every row.
        return setViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Throws IndexOutOfBoundsException if mItems shrank since the last notify, as after
        // removeItem.
        onBindData(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
