package app.ui.tasklist;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import app.database.TaskDao;

import com.zenvevia.advancedtodo.R;

/**
 * Asks for confirmation before deleting the task at the row position captured at bind time.
 */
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
        b.b.k.f.a_2 builder = new b.b.k.f.a_2(adapter.activity);
        AlertController.AlertParams params = builder.a;
        // Setting Dialog Title
        params.f = "Confirm Delete...";
        // Setting Dialog Message
        params.h = "Are you sure you want delete the task?";
        // Setting Icon to Dialog
        params.c = R.drawable.img_delete;
        // Setting OK Button
        params.i = "OK";
        params.j = (dialog, which) -> {
            // This runs before the list entry is removed, so TaskDao gets the same list and index
            // the row was bound with.
            TaskDao.INSTANCE.deleteTasks(adapter.activity, adapter.tasks,
                position);
            NotificationManager mNotificationManager = (NotificationManager)
                adapter.activity.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // The notification id is the task id. It must be read before the entry is removed
            // below.
            mNotificationManager.cancel(adapter.tasks.get(position).taskId);
            adapter.tasks.remove(position);
            // Refreshes the list
            adapter.a_5.b();
            Toast.makeText(adapter.activity, "The task is deleted.",
                Toast.LENGTH_LONG).show();
            dialog.cancel();
        };
        // Setting Cancel button
        params.k = "CANCEL";
        // Cancelling only closes the dialog, and the task and list stay untouched.
        params.l = (dialog, which) -> {
            Toast.makeText(adapter.activity, "Delete cancelled.",
                Toast.LENGTH_LONG).show();
            dialog.cancel();
        };
        // Showing Alert Message
        builder.a().show();
    }
}
