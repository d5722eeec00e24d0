/*
 * Groups one task's info, reminder and status, as loadTaskDetail fills them.
 */
package app.database;

public class TaskDetail{
    public TaskInfo taskInfo;
    public Reminder reminder;
    public TaskStatus status;
}
