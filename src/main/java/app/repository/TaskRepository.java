/*
 * Builds the task list adapter and inserts new tasks. loadTaskAdapter fetches tasks from TaskDao
 * by show mode, and createTaskAdapter sorts them by start date. It then flattens them into one
 * list in which each date header item is followed by that date's tasks, and TaskAdapter receives
 * that list. insertTask writes a task row, then reminder and status rows keyed by the new task id,
 * all through one database connection.
 */
package app.repository;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.recyclerview.widget.RecyclerView;

import app.database.Reminder;
import app.database.TaskDao;
import app.database.TaskDatabaseHelper;
import app.database.TaskInfo;
import app.database.TaskStatus;
import app.ui.tasklist.TaskAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

public class TaskRepository {

    public static final TaskRepository INSTANCE = new TaskRepository();

    /**
     * Sorts in place and returns the same list; any exception from the comparator is printed, and
     * the list is returned as it stands.
     */
    public ArrayList<TaskInfo> sortByDate(ArrayList<TaskInfo> taskInfoArrayList) {
        try {
            Collections.sort(taskInfoArrayList, new DateComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskInfoArrayList;
    }

    /**
     * Sets priority on every task it receives, using it as a row-kind marker: 1 for a date header,
     * 2 for a task.
     */
    public final RecyclerView.Adapter createTaskAdapter(Activity activity, ArrayList<TaskInfo> taskInfoArrayList, int screenOrientation) {
        sortByDate(taskInfoArrayList);

        // Group tasks by start date, each group headed by a date item
        LinkedHashMap<String, ArrayList<TaskInfo>> dateBasedMap = new LinkedHashMap<>();
        for (TaskInfo taskInfo : taskInfoArrayList) {
            String startDate = taskInfo.startDate;
            if (dateBasedMap.containsKey(startDate)) {
                ArrayList<TaskInfo> listOfCurrentDate = dateBasedMap.get(startDate);
                listOfCurrentDate.add(taskInfo);
            } else {
                ArrayList<TaskInfo> listOfCurrentDate = new ArrayList<>();
                listOfCurrentDate.add(taskInfo);
                dateBasedMap.put(startDate, listOfCurrentDate);
            }
        }

        ArrayList<TaskInfo> theList = new ArrayList<>();
        Set<String> taskDates = dateBasedMap.keySet();
        for (String date : taskDates) {
            // Header items carry only startDate and priority.
            TaskInfo dateItem = new TaskInfo();
            dateItem.startDate = date;
            dateItem.priority = 1;

            theList.add(dateItem);
            ArrayList<TaskInfo> tasksOfCurrentDate = dateBasedMap.get(date);
            for (TaskInfo task : tasksOfCurrentDate) {
                task.priority = 2;
                theList.add(task);
            }
        }
        return new TaskAdapter(theList, activity);
    }

    public RecyclerView.Adapter loadTaskAdapter(Activity activity, int screenOrientation, int showMode, String queryDate) {

        ArrayList<TaskInfo> taskInfoArrayList = new ArrayList<>();
        TaskDao taskDao = TaskDao.INSTANCE;

        // Modes 1 to 3 go straight to loadTasksByStatus as the status value, and mode 4 loads
        // tasks starting on queryDate. Modes 0 to 4 return null when nothing is found; any other
        // mode yields an adapter over an empty list.
        switch (showMode) {
            case 0:
                taskInfoArrayList = taskDao.loadAllTasks(activity);
                if (taskInfoArrayList != null) {
                    if (!taskInfoArrayList.isEmpty()) {
                        return createTaskAdapter(activity, taskInfoArrayList, screenOrientation);
                    }
                }
                return null;
            case 1:
            case 2:
            case 3:
                taskInfoArrayList = taskDao.loadTasksByStatus(activity,showMode);
                if (taskInfoArrayList != null) {
                    if (!taskInfoArrayList.isEmpty()) {
                        return createTaskAdapter(activity, taskInfoArrayList, screenOrientation);
                    }
                }
                return null;
            case 4:
                taskInfoArrayList = taskDao.loadTasksByStartDate(activity, queryDate);
                if (!taskInfoArrayList.isEmpty()) {
                    return createTaskAdapter(activity, taskInfoArrayList, screenOrientation);
                }
                return null;
            default:
                taskInfoArrayList = new ArrayList<>();
                break;
        }
        return createTaskAdapter(activity, taskInfoArrayList, screenOrientation);
    }

    public int insertTask(Context context, TaskInfo taskInfo, Reminder reminder, TaskStatus status) {
        int taskId = 0;
        TaskDao taskDao = TaskDao.INSTANCE;
        // Also installs this helper on the shared TaskDao singleton, replacing the one it held.
        TaskDatabaseHelper helper = new TaskDatabaseHelper(context);
        taskDao.helper = helper;
        SQLiteDatabase writeableDatabase = null;
        try {
            writeableDatabase = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("TASKINFO_TASKTITLE", taskInfo.title);
            values.put("TASKINFO_TASKDESCRIPTION", taskInfo.description);
            values.put("TASKINFO_TASKSTARTDATE", taskInfo.startDate);
            values.put("TASKINFO_TASKENDDATE", taskInfo.endDate);

            long id = writeableDatabase.insert("TASKINFO", null, values);
            // insert returns -1 on failure; then no reminder or status row is written and 0 is
            // returned.
            if (id != -1) {
                // The new id is read back as the highest task id; with limit 1 the loop reads one
                // row.
                String sql = "SELECT " + "TASKINFO_TASKID" + " from " + "TASKINFO" + " order by " + "TASKINFO_TASKID" + " DESC limit 1";
                Cursor cr = writeableDatabase.rawQuery(sql, null);
                if (cr.moveToFirst()) {
                    do {
                        taskId = cr.getInt(cr.getColumnIndex("TASKINFO_TASKID"));
                    } while (cr.moveToNext());
                }
                cr.close();

                // reminder and status must be non-null: a NullPointerException here is not caught,
                // since only SQLiteException is.
                ContentValues rv = new ContentValues();
                rv.put("TASKREMINDERINFO_TASKID", taskId);
                rv.put("TASKREMINDERINFO_TASK_RMDATE", reminder.reminderDate);
                rv.put("TASKREMINDERINFO_TASK_RMTIME", reminder.reminderTime);
                rv.put("TASKREMINDERINFO_TASK_REPEATETIME", reminder.repeatTime);
                rv.put("TASKREMINDERINFO_TASK_ALARMID", reminder.alarmId);
                rv.put("TASKREMINDERINFO_TASK_ALARM_TYPE", reminder.alarmType);
                rv.put("TASKREMINDERINFO_TASK_JOBID", reminder.jobId);
                // Results of the reminder and status inserts are not checked, so the task id is
                // returned even if they fail.
                writeableDatabase.insert("TASKREMINDERINFO", null, rv);

                ContentValues sv = new ContentValues();
                sv.put("TASKSTATUS_TASKID", taskId);
                sv.put("TASKSTATUS_TASKSTATUSMARK", status.statusMark);
                sv.put("TASKSTATUS_TASKSTATUS_NOTE", status.note);
                writeableDatabase.insert("TASKSTATUS", null, sv);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (writeableDatabase != null) {
                writeableDatabase.close();
            }
        }

        // 0 means no task row was inserted or a database error occurred.
        return taskId;
    }
}
