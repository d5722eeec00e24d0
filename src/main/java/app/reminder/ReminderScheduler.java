/*
 * Sets an Android alarm for one task that broadcasts to RemindMeBroadCastReceiver with the task
 * id, title and alarm type, then reports the outcome in a toast. scheduleReminder loads the task
 * through TaskDao, builds a Calendar that starts at the current time and overwrites it with the
 * given date and time, then chooses a one-shot or repeating alarm from repeatingReminder. INSTANCE
 * keeps no state, so calls are independent.
 */
package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.database.TaskDao;
import app.database.TaskDetail;

import com.zenvevia.advancedtodo.controller.reminderHandler.RemindMeBroadCastReceiver;

import java.util.Calendar;

public class ReminderScheduler {
	
	public static final ReminderScheduler INSTANCE = new ReminderScheduler();

	
	public void scheduleReminder(Context ctx, String selectTime, String selectDate, final int taskId, int repeatingReminder) {

		// Load the task details from the database
		TaskDetail taskDetail = TaskDao.INSTANCE.loadTaskDetail(ctx, taskId);
		
        // Only the text before the first space is used; "09:05:00 x" gives startTime "09:05:00"
        // and timeParts ["09","05","00"].
        String[] timeData = selectTime.split(" ");
        String startTime = timeData[0];
        String[] timeParts = startTime.split(":");
        Calendar remindTime = Calendar.getInstance();
        remindTime.setTimeInMillis(System.currentTimeMillis());
        
        String message;
        // A time without exactly three colon-separated parts, such as "09:05", schedules nothing
        // and shows the not-set message.
        if(timeParts.length == 3) {
        	if(selectDate != null && !selectDate.isEmpty() && !selectDate.equals("No date")) {
        		// Expects "yyyy-MM-dd"; without a usable date the Calendar keeps today's date.
        		String[] dateParts = selectDate.split("-");
                int year = Integer.parseInt(dateParts[0]);
                // The string month is one-based and Calendar's is zero-based, so "03" becomes 2.
                int month = Integer.parseInt(dateParts[1])-1;
                int day = Integer.parseInt(dateParts[2]);

                remindTime.set(year, month, day);
        	}
        	
            int hour = Integer.parseInt(timeParts[0]);
            int min = Integer.parseInt(timeParts[1]);

             // Seconds from timeParts are not applied; seconds and milliseconds stay at the values
             // taken from the current time.
             remindTime.set(Calendar.HOUR_OF_DAY, hour);
             remindTime.set(Calendar.MINUTE, min);

             // Schedule the reminder
            Intent intent = new Intent(ctx, RemindMeBroadCastReceiver.class);
    		intent.putExtra("TaskId", taskId);
			// taskDetail and its taskInfo and reminder are dereferenced with no null check, so the
			// task and its reminder row must exist.
			intent.putExtra("TaskTitle", taskDetail.taskInfo.title);
			intent.putExtra("AlarmType", taskDetail.reminder.alarmType);

    		// Using the task id as request code keys one PendingIntent per task, so rescheduling a
    		// task replaces its earlier alarm, and FLAG_UPDATE_CURRENT gives it the new extras.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, taskId, intent,
    				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    		
    		// getSystemService can return null, which is why every case checks alarmManager.
    		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

    		// 0 is an exact one-time alarm, 1 to 5 are inexact repeating alarms
    		switch (repeatingReminder) {
			case 0 :
				{
		    		if(alarmManager != null) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis(), pendingIntent);
		    		}
				}
				break;
			
			case 1 :
				{
		    		if(alarmManager != null) {
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
		    		}
				}
				break;

			case 2 :
				{
		    		if(alarmManager != null) {
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
		    		}
				}
				break;
				
			case 3 :
				{
		    		if(alarmManager != null) {
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
		    		}
				}
				break;
				
			case 4 :
				{
		    		if(alarmManager != null) {
                        // 120 * 60 * 1000 = 7,200,000 ms, a two-hour interval; the L suffix keeps
                        // the product a long.
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis(), 120 * 60 * 1000L, pendingIntent);
		    		}
				}
				break;

			case 5 :
				{
		    		if(alarmManager != null) {
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		    		}				}
				break;

			// Any other value schedules no alarm, while the message below depends only on the time
			// format.
			default:
				break;
			}

            message = "A reminder is set for the task ";
        } else {
        	message = "A reminder is not set for the task.";
        }
        // The time string is appended to the message, e.g. "A reminder is set for the task
        // 09:05:00 x".
        Toast.makeText(ctx, message + selectTime, Toast.LENGTH_LONG).show();
	}
}
