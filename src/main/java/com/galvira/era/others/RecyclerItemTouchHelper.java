/*
 * Hands ItemTouchHelper's swipe callback on to a listener, adding the row's adapter position. The
 * drag and swipe directions given to the constructor decide which gestures can start at all.
 */
package com.galvira.era.others;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands each swiped row, with its direction and position, to the listener; rows are not moved.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private final RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper that the drag did not move the row, so the
        // adapter's order stays as it was.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends and is passed on unchecked, so the listener
        // gets whatever getAdapterPosition reports at that moment.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
