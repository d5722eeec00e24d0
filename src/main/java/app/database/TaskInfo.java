/*
 * Holds one task row's id, title, description and start and end dates; TaskDao's loaders leave
 * priority at 0, and toString gives a multi-line summary.
 */
package app.database;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    public int taskId;
    public String title;
    public String description;
    public String startDate;
    public String endDate;
    public int priority;

    @Override
    public String toString() {
        // Title and description print on bare lines without labels, and taskId and priority are
        // left out.
        return "Task{" + "\n" +
                title + "\n" +
                description + '\n' +
                "Start Date= " + startDate + '\n' +
                "EndDate= " + endDate + '\n' +
                '}';
    }
}
