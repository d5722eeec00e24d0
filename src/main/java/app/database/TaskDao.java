/*
 * Reads and writes tasks in an SQLite database spread over three tables keyed by task id: task
 * info, task status and reminder info. Each method builds a fresh TaskDatabaseHelper from the
 * given Context, stores it in the shared helper field, opens a connection and closes it in a
 * finally block. SQLiteException is caught and printed, so on a database error callers get
 * whatever the method had built so far: null, an empty list, or an object with default fields.
 * Rows are copied into TaskInfo, Reminder and TaskStatus objects, and loadTaskDetail combines one
 * of each into a TaskDetail that updateTaskDetail writes back.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public class TaskDao {
    /**
     * Shared instance; the class still has its implicit public constructor, so further instances
     * can be made.
     */
    public static final TaskDao INSTANCE = new TaskDao();

    /**
     * Replaced by a new helper at the start of every call, so it holds whichever helper the latest
     * call built; hasReminder, called from updateReminderAlarmType, replaces it in the middle of
     * that call.
     */
    public TaskDatabaseHelper helper;

    /**
     * Removes the task at index pos of the list from all three tables by its taskId; the list
     * itself is not changed. A pos outside the list throws IndexOutOfBoundsException, which is not
     * caught here, though the finally block still closes the connection.
     */
    public void deleteTasks(Context context,ArrayList<TaskInfo> tasks,int pos){
        helper = new TaskDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Each delete is its own statement, and a task with no row in one of the tables simply
            // deletes nothing there.
            db.delete("TASKINFO", "TASKINFO_TASKID= " + tasks.get(pos).taskId, null);
            db.delete("TASKSTATUS", "TASKSTATUS_TASKID= " + tasks.get(pos).taskId, null);
            db.delete("TASKREMINDERINFO", "TASKREMINDERINFO_TASKID= " + tasks.get(pos).taskId, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }
    /**
     * Returns a TaskDetail that is never null, but each of its three fields stays null when its
     * table has no row for taskId. When a table holds several rows for the id, each loop pass
     * replaces the field, so the last row the cursor returns wins.
     */
    public TaskDetail loadTaskDetail(Context context, int taskId) {
        TaskDetail taskDetail = new TaskDetail();
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM TASKINFO WHERE TASKINFO_TASKID=" + taskId, null);
            if (cursor.moveToFirst()) {
                do {
                    TaskInfo info = new TaskInfo();
                    info.taskId = cursor.getInt(cursor.getColumnIndex("TASKINFO_TASKID"));
                    info.title = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKTITLE"));
                    info.description = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKDESCRIPTION"));
                    info.startDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKSTARTDATE"));
                    info.endDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKENDDATE"));
                    taskDetail.taskInfo = info;

                } while (cursor.moveToNext());
            }
            cursor.close();

            cursor = db.rawQuery("SELECT * FROM TASKREMINDERINFO WHERE TASKREMINDERINFO_TASKID=" + taskId, null);
            if (cursor.moveToFirst()) {
                do {
                    Reminder reminder = new Reminder();
                    reminder.taskId = cursor.getInt(cursor.getColumnIndex("TASKREMINDERINFO_TASKID"));
                    reminder.reminderDate = cursor.getString(cursor.getColumnIndex("TASKREMINDERINFO_TASK_RMDATE"));
                    reminder.repeatTime = cursor.getString(cursor.getColumnIndex("TASKREMINDERINFO_TASK_REPEATETIME"));
                    reminder.reminderTime = cursor.getString(cursor.getColumnIndex("TASKREMINDERINFO_TASK_RMTIME"));
                    reminder.alarmId = cursor.getString(cursor.getColumnIndex("TASKREMINDERINFO_TASK_ALARMID"));
                    reminder.alarmType = cursor.getString(cursor.getColumnIndex("TASKREMINDERINFO_TASK_ALARM_TYPE"));
                    reminder.jobId = cursor.getString(cursor.getColumnIndex("TASKREMINDERINFO_TASK_JOBID"));
                    taskDetail.reminder = reminder;
                } while (cursor.moveToNext());
            }
            cursor.close();

            cursor = db.rawQuery("SELECT * FROM TASKSTATUS WHERE TASKSTATUS_TASKID=" + taskId, null);
            if (cursor.moveToFirst()) {
                do {
                    TaskStatus taskStatus = new TaskStatus();
                    taskStatus.note = cursor.getString(cursor.getColumnIndex("TASKSTATUS_TASKSTATUS_NOTE"));
                    taskStatus.statusMark = cursor.getInt(cursor.getColumnIndex("TASKSTATUS_TASKSTATUSMARK"));
                    taskDetail.status = taskStatus;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return taskDetail;
    }

    /**
     * Selects tasks whose id appears in TASKSTATUS with the given mark; for statusMark 1 the
     * subquery's condition reads TASKSTATUS_TASKSTATUSMARK = '1'. Returns null rather than an
     * empty list when nothing matches or the query fails, so callers must check for null.
     */
    public ArrayList<TaskInfo> loadTasksByStatus(Context context, final int statusMark) {
        ArrayList<TaskInfo> tasks = null;
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM TASKINFO WHERE TASKINFO_TASKID" +
                    " IN(" + "SELECT TASKSTATUS_TASKID FROM TASKSTATUS WHERE TASKSTATUS_TASKSTATUSMARK = '" + statusMark + "' )", null);

            if (cursor.moveToFirst()) {
                // The list is created only once a first row exists, which is why no matches leaves
                // the result null.
                tasks = new ArrayList<>();
                do {
                    TaskInfo info = new TaskInfo();
                    info.taskId = cursor.getInt(cursor.getColumnIndex("TASKINFO_TASKID"));
                    info.title = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKTITLE"));
                    info.description = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKDESCRIPTION"));
                    info.startDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKSTARTDATE"));
                    info.endDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKENDDATE"));
                    tasks.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return tasks;
    }

    /**
     * Always returns a TaskStatus: with no row for taskId it keeps statusMark 0 and note null, the
     * Java defaults, and with several rows the last row's values remain.
     */
    public TaskStatus loadStatus(Context context, int taskId) {
        TaskStatus taskStatus = new TaskStatus();
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM TASKSTATUS WHERE TASKSTATUS_TASKID=" + taskId, null);
            if (cursor.moveToFirst()) {
                do {
                    taskStatus.statusMark = cursor.getInt(cursor.getColumnIndex("TASKSTATUS_TASKSTATUSMARK"));
                    taskStatus.note = cursor.getString(cursor.getColumnIndex("TASKSTATUS_TASKSTATUS_NOTE"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return taskStatus;
    }

    /**
     * Returns every TASKINFO row in cursor order, or null when the table is empty or the query
     * fails.
     */
    public ArrayList<TaskInfo> loadAllTasks(Context context) {
        ArrayList<TaskInfo> tasks = null;
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);

            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM TASKINFO ", null);
            if (cursor.moveToFirst()) {
                tasks = new ArrayList<>();
                do {
                    TaskInfo info = new TaskInfo();
                    info.taskId = cursor.getInt(cursor.getColumnIndex("TASKINFO_TASKID"));
                    info.title = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKTITLE"));
                    info.description = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKDESCRIPTION"));
                    info.startDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKSTARTDATE"));
                    info.endDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKENDDATE"));
                    tasks.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        loadTasksByStatus(context, 1);
        return tasks;
    }

    /**
     * Unlike loadAllTasks and loadTasksByStatus, this returns an empty list when nothing matches.
     * The value is bound as a selection argument and wrapped in %, so it matches as a substring
     * anywhere in the stored start date; % or _ inside startDate act as LIKE wildcards, and a null
     * startDate becomes the text %null%.
     */
    public ArrayList<TaskInfo> loadTasksByStartDate(Context context, final String startDate) {
        ArrayList<TaskInfo> tasks = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM TASKINFO WHERE TASKINFO_TASKSTARTDATE LIKE ?", new String[]{"%" + startDate + "%"});
            if (cursor.moveToFirst()) {
                do {
                    TaskInfo info = new TaskInfo();
                    info.taskId = cursor.getInt(cursor.getColumnIndex("TASKINFO_TASKID"));
                    info.title = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKTITLE"));
                    info.description = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKDESCRIPTION"));
                    info.startDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKSTARTDATE"));
                    info.endDate = cursor.getString(cursor.getColumnIndex("TASKINFO_TASKENDDATE"));
                    tasks.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return tasks;
    }

    /**
     * Writes only the task id, time, date and alarm type. The other reminder columns get whatever
     * the table gives them on insert.
     */
    public final void insertReminder(Context context, final Reminder reminder) {
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("TASKREMINDERINFO_TASKID", reminder.taskId);
            values.put("TASKREMINDERINFO_TASK_RMTIME", reminder.reminderTime);
            values.put("TASKREMINDERINFO_TASK_RMDATE",reminder.reminderDate);
            values.put("TASKREMINDERINFO_TASK_ALARM_TYPE", reminder.alarmType);
            // SQLiteDatabase.insert reports a constraint failure by returning -1 instead of
            // throwing, so such a failure does not reach the catch block.
            db.insert("TASKREMINDERINFO", null, values);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * An existing reminder only has its alarm type changed, matched on the taskId argument.
     * Otherwise a new row is inserted from reminder.taskId, time, date and alarm type.
     */
    public void updateReminderAlarmType(Context context, Reminder reminder, int taskId){
        helper = new TaskDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // hasReminder opens its own helper and connection while this one is open, and answers
            // true only for a row whose time is non-null; a row with a null time counts as no
            // reminder, so the insert branch runs for that task.
            if(hasReminder(context,taskId)) {
                ContentValues values = new ContentValues();
                values.put("TASKREMINDERINFO_TASK_ALARM_TYPE", reminder.alarmType);
                db.update("TASKREMINDERINFO", values, "TASKREMINDERINFO_TASKID= " + taskId, null);
            }else {
                insertReminder(context,reminder);
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Writes the three parts of taskDetail back as updates only, so a task with no row in a table
     * gets no new row there. taskInfo, reminder and status must all be non-null, since a
     * NullPointerException is not caught here.
     */
    public void updateTaskDetail(Context context, final TaskDetail taskDetail) {
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);
            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("TASKINFO_TASKTITLE", taskDetail.taskInfo.title);
            values.put("TASKINFO_TASKDESCRIPTION", taskDetail.taskInfo.description);
            values.put("TASKINFO_TASKSTARTDATE", taskDetail.taskInfo.startDate);
            values.put("TASKINFO_TASKENDDATE", taskDetail.taskInfo.endDate);
            // TASKINFO is keyed by taskInfo.taskId, while the reminder and status updates below
            // both use reminder.taskId, so both ids must name the same task for all three rows to
            // change.
            db.update("TASKINFO", values, "TASKINFO_TASKID= " + taskDetail.taskInfo.taskId, null);


            values = new ContentValues();
            // Unlike insertReminder, this writes every reminder column, so null fields in
            // taskDetail.reminder overwrite the stored values with NULL.
            values.put("TASKREMINDERINFO_TASK_RMDATE", taskDetail.reminder.reminderDate);
            values.put("TASKREMINDERINFO_TASK_RMTIME", taskDetail.reminder.reminderTime);
            values.put("TASKREMINDERINFO_TASK_REPEATETIME", taskDetail.reminder.repeatTime);
            values.put("TASKREMINDERINFO_TASK_ALARMID", taskDetail.reminder.alarmId);
            values.put("TASKREMINDERINFO_TASK_ALARM_TYPE", taskDetail.reminder.alarmType);
            values.put("TASKREMINDERINFO_TASK_JOBID",taskDetail.reminder.jobId);

            db.update("TASKREMINDERINFO", values, "TASKREMINDERINFO_TASKID= " + taskDetail.reminder.taskId, null);

            values = new ContentValues();
            values.put("TASKSTATUS_TASKSTATUSMARK", taskDetail.status.statusMark);
            values.put("TASKSTATUS_TASKSTATUS_NOTE", taskDetail.status.note);
            db.update("TASKSTATUS", values, "TASKSTATUS_TASKID= " + taskDetail.reminder.taskId, null);

        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * True when at least one reminder row for taskId has a non-null time. An empty string counts
     * as set, so a row blanked by clearReminder still reports true.
     */
    public final boolean hasReminder(Context context, int taskId) {
        boolean hasReminder = false;
        SQLiteDatabase db = null;
        try {
            helper = new TaskDatabaseHelper(context);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM TASKREMINDERINFO WHERE TASKREMINDERINFO_TASKID=" + taskId, null);
            if (cursor.moveToFirst()) {
                do {
                  String reminderTime = cursor.getString(cursor.getColumnIndex("TASKREMINDERINFO_TASK_RMTIME"));
                  if(reminderTime!=null)
                      hasReminder = true;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return hasReminder;
    }

    /**
     * Blanks the reminder's date and time and sets its repeat value to "0", leaving alarm id,
     * alarm type and job id as they were. The row stays in place, and when taskId has no row
     * nothing changes.
     */
    public void clearReminder(Context context, int taskId){
        helper = new TaskDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("TASKREMINDERINFO_TASK_RMDATE","");
                values.put("TASKREMINDERINFO_TASK_RMTIME", "");
                values.put("TASKREMINDERINFO_TASK_REPEATETIME","0");
                db.update("TASKREMINDERINFO", values, "TASKREMINDERINFO_TASKID= " + taskId, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }
}
