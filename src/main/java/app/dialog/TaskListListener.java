/*
 * Callback that receives a category id together with that category's task list.
 */
package app.dialog;

import app.database.TaskInfo;

import java.util.ArrayList;

public interface TaskListListener {
    void onTaskListReady(int categoryId, ArrayList<TaskInfo> taskInfoArrayList);
}
