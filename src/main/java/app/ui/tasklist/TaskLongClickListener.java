/*
 * Long-click handler, set on date rows, that hands the row position and the adapter's full task
 * list to the hosting activity's TaskListListener callback.
 */
package app.ui.tasklist;

import android.view.View;

public class TaskLongClickListener implements View.OnLongClickListener {
    public final TaskAdapter adapter;
    public final int position;

    public TaskLongClickListener(TaskAdapter adapter,
        int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Skipped when the activity does not implement TaskListListener; returning true still
        // consumes the long press.
        if (adapter.listener != null) {
            adapter.listener.onTaskListReady(position, adapter.tasks);
        }
        return true;
    }
}
