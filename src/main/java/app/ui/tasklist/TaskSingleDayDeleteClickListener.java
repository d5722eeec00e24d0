/*
 * Asks for confirmation before deleting one task of the single-day list. On OK it deletes the task
 * through TaskDao, cancels the notification whose id equals the task id, removes the entry from
 * the adapter's list and refreshes the rows; on CANCEL only a toast is shown.
 */
package app.ui.tasklist;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.database.TaskDao;

import com.zenvevia.advancedtodo.R;

public class TaskSingleDayDeleteClickListener implements View.OnClickListener {
    public final TaskSingleDayAdapter adapter;
    public final int position;

    public TaskSingleDayDeleteClickListener(
        TaskSingleDayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        // Setting Dialog Title
        builder.setTitle("Confirm Delete...");
        // Setting Dialog Message
        builder.setMessage("Are you sure you want delete the task?");
        // Setting Icon to Dialog
        builder.setIcon(R.drawable.img_delete);
        // Setting OK Button
        builder.setPositiveButton("OK", (dialog, which) -> {
            // TaskDao receives the list and position before the entry is removed here, so it still
            // sees the task being deleted.
            TaskDao.INSTANCE.deleteTasks(adapter.activity, adapter.tasks,
                position);
            NotificationManager mNotificationManager = (NotificationManager)
                adapter.activity.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // The task id must be read before remove(position); afterwards the same index would
            // point at the following task and cancel its notification instead.
            mNotificationManager.cancel(adapter.tasks.get(position).taskId);
            // Removing from adapter.tasks also changes the list the caller passed to the adapter,
            // since it is the same object.
            adapter.tasks.remove(position);
            // Refreshes the list
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.activity, "The task is deleted.",
                Toast.LENGTH_LONG).show();
            dialog.cancel();
        });
        // Setting Cancel button
        // Cancelling only closes the dialog, and the task and list stay untouched.
        builder.setNegativeButton("CANCEL", (dialog, which) -> {
            Toast.makeText(adapter.activity, "Delete cancelled.",
                Toast.LENGTH_LONG).show();
            dialog.cancel();
        });
        // Showing Alert Message
        builder.create().show();
    }
}
