/*
 * Long-click handler, set on task titles, that hands the row position and the adapter's whole task
 * list to the adapter's TaskListListener.
 */
package app.ui.tasklist;

import android.view.View;

public class DateLongClickListener implements View.OnLongClickListener {
    public final TaskAdapter adapter;
    public final int position;

    public DateLongClickListener(TaskAdapter adapter,
        int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {

        // The listener is null when the activity does not implement TaskListListener, and then the
        // press does nothing.
        if (adapter.listener != null) {
            adapter.listener.onTaskListReady(position, adapter.tasks);

        }
        // Returning true marks the long press as handled, so the ordinary click does not also
        // fire.
        return true;
    }
}
