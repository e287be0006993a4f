package dk.velberel.bnet.adapters;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose rows can be swiped. GenericSimpleItemTouchHelperCallback forwards the touch
 * helper's events to the hooks below, so each list decides what a swipe shows and does.
 */
public abstract class GenericSwipeableAdapter<T> extends GenericAdapter<T> {

    public GenericSwipeableAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /**
     * The value goes to the touch helper, so it uses ItemTouchHelper's flags. 0 keeps the row from
     * moving.
     */
    public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    public abstract void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                     float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Called when the touch helper lets go of a row, so its swipe drawing can be undone.
     */
    public abstract void onItemClear(RecyclerView.ViewHolder viewHolder);

    /**
     * itemPosition indexes mItems as it is when the swipe ends.
     */
    public abstract void onItemSwiped(RecyclerView.ViewHolder viewHolder, int itemPosition, int swipeDir);

    public T getItem(int position) {
        // A position taken before a removeItem may now point at another item or past the end.
        return mItems.get(position);
    }

    /**
     * Does not notify: the caller refreshes the list once it is done changing it.
     */
    public void removeItem(int position) {
        // Items after position move down by one, so positions held for them go stale.
        mItems.remove(position);
    }

    /**
     * A copy, so the caller may keep it while the adapter goes on changing its own list.
     */
    public List<T> getItems() {
        return new ArrayList<>(mItems);
    }

    public void updateData(List<T> items) {
        // Copied like the constructor's list; null gives an empty list.
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
        // Redraws every row, since old and new lists are not compared.
        notifyDataSetChanged();
    }
}
