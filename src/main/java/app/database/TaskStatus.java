/*
 * Holds a task's status mark and note from its status row.
 */
package app.database;

public class TaskStatus{
    public int statusMark;
    public String note;

}
