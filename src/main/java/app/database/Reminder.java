/*
 * Holds one reminder row's values for a task: its id plus text fields.
 */
package app.database;

public class Reminder {
    public int taskId;
    public String reminderTime;
    public String reminderDate;
    public String repeatTime;
    public String alarmId;
    public String alarmType;
    public String jobId;
}
