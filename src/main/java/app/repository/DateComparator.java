/*
 * Orders tasks by their start date, parsed as yyyy-MM-dd.
 */
package app.repository;

import app.database.TaskInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DateComparator implements Comparator<TaskInfo> {
    @Override
    public int compare(TaskInfo t1, TaskInfo t2) {
        Date d1 = new Date();
        Date d2 = new Date();
        // If t1's date fails to parse, both dates stay at the moment of the call; if only t2's
        // fails, t2 counts as now.
        try {
            DateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            d1 = myFormat.parse(t1.startDate);
            d2 = myFormat.parse(t2.startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1.compareTo(d2);
    }
}
