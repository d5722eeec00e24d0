/*
 * Opens TaskDetailsActivity for the tapped task title, passing that task's id as an int extra
 * named "TaskId".
 */
package app.ui.tasklist;

import android.content.Intent;
import android.view.View;

import com.zenvevia.advancedtodo.view.TaskDetailsActivity;

public class TaskDetailsClickListener implements View.OnClickListener {
    public final TaskAdapter adapter;
    public final int position;

    public TaskDetailsClickListener(
        TaskAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(adapter.activity, TaskDetailsActivity.class);
        // The id is read at click time from the adapter's current list, using the position
        // captured when the row was bound.
        int taskId = adapter.tasks.get(position).taskId;
        System.out.println("The taskID !!!!!!!!!!!!!!!!!!!!!!!!!!!!! :" + taskId);
        i.putExtra("TaskId", taskId);
        adapter.activity.startActivity(i);
    }
}
