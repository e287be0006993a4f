package dk.velberel.bnet.sharedmenu;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.adapters.GenericSwipeableAdapter;

/**
 * Hands every swipe event to the adapter's hooks, so each list decides its own flags, drawing and
 * swipe action. Rows can only be swiped, never dragged.
 */
public class GenericSimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final GenericSwipeableAdapter<?> mAdapter;

    public GenericSimpleItemTouchHelperCallback(GenericSwipeableAdapter<?> adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The adapter returns 0 for a row that must not be swiped.
        return mAdapter.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off and onMove returning false, rows are never reordered.
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is RecyclerView.NO_POSITION (-1) if the row was removed before the swipe
        // ended, so the adapter must check for it.
        mAdapter.onItemSwiped(viewHolder, viewHolder.getAdapterPosition(), direction);
    }

    /**
     * super is not called: it would translate the whole row, while the adapter moves only the
     * row's foreground and uncovers what lies behind it.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        mAdapter.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the translation and elevation that ItemTouchHelper applied, before the
        // adapter resets its own views.
        super.clearView(recyclerView, viewHolder);
        mAdapter.onItemClear(viewHolder);
    }
}
