/*
 * Opens TaskDetailsActivity for a tapped title in the single-day list, passing the task's id as an
 * int extra named "TaskId", the same key TaskDetailsClickListener uses.
 */
package app.ui.tasklist;

import android.content.Intent;
import android.view.View;

import com.zenvevia.advancedtodo.view.TaskDetailsActivity;

public class TaskSingleDayTitleClickListener implements View.OnClickListener {
    public final TaskSingleDayAdapter adapter;
    public final int position;

    public TaskSingleDayTitleClickListener(
        TaskSingleDayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(adapter.activity, TaskDetailsActivity.class);
        // The position is the one captured at bind time, so it indexes the adapter list as it
        // stood after the last refresh.
        int taskId = adapter.tasks.get(position).taskId;
        i.putExtra("TaskId", taskId);
        adapter.activity.startActivity(i);
    }
}
