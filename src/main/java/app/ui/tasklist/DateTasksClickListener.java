/*
 * Opens TaskOfTheDayActivity with every task that shares the start date of the tapped row, passed
 * as an ArrayList extra under "DateTaskList".
 */
package app.ui.tasklist;

import android.content.Intent;
import android.view.View;

import app.database.TaskInfo;

import com.zenvevia.advancedtodo.view.TaskOfTheDayActivity;

import java.util.ArrayList;
import java.util.Objects;

public class DateTasksClickListener implements View.OnClickListener {
    public final TaskAdapter adapter;
    public final int position;

    public DateTasksClickListener(TaskAdapter adapter,
        int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(adapter.activity, TaskOfTheDayActivity.class);
        // The tapped row's start date is the key every task in the list is compared against.
        String currentDate = adapter.tasks.get(position).startDate;
        // Collects the titled tasks that share the clicked date
        ArrayList<TaskInfo> dateTasks = new ArrayList<>();
        if (adapter.tasks != null) {
            for (TaskInfo task : adapter.tasks) {
                // Objects.equals also matches two null dates; tasks with a null or empty title are
                // skipped, so only titled entries reach the day screen.
                if (Objects.equals(task.startDate, currentDate) && task.title != null && !task.title.isEmpty()) {
                    dateTasks.add(task);
                }
            }
        }
        i.putExtra("DateTaskList", dateTasks);
        adapter.activity.startActivity(i);
    }
}
