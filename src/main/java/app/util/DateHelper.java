/*
 * Formats dates as US-locale text and gives the date a number of days from today as yyyy-MM-dd.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    public static final DateHelper INSTANCE = new DateHelper();

    public String getDateAfterDays(int no_of_days){
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so overflow rolls forward: day 30 plus 5 in a 31-day
        // month becomes the 4th of the next month.
        c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)+no_of_days);
        c.set(Calendar.YEAR, c.get(Calendar.YEAR));
        long time = c.getTimeInMillis();
        return formatDate(new Date(time),"yyyy-MM-dd");
    }

    public String formatDate(Date completedDate,String format){
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        // A null date yields an empty string.
        if (completedDate !=null){
            return dateFormat.format(completedDate);
        }else{
            return "";
        }
    }
}
