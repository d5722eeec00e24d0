/*
 * Runs the reminder path from end to end. A task saved from the form with only a title and a time
 * schedules an alarm, and sending that alarm's PendingIntent reaches the broadcast receiver, which
 * posts the task title under the task id. The task is then renamed on the details screen, whose
 * save schedules the alarm again, and firing that alarm must show the new title under the same id.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.idle;
import static com.zenvevia.advancedtodo.Flow.pickTime;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.zenvevia.advancedtodo.view.AddTaskActivity;
import com.zenvevia.advancedtodo.view.TaskDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The reminder that a saved task schedules fires and posts the task's notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void firedReminderPostsTheTasksNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Flow.openMain().findViewById(R.id.fab).performClick();
        AddTaskActivity form = Flow.follow(AddTaskActivity.class);
        ((EditText) form.findViewById(R.id.edtTaskTitle)).setText("Call mom");
        form.findViewById(R.id.edtReminderTime).performClick();
        // Only a time is picked; the form is saved without a date.
        pickTime(form, 18, 0);
        form.findViewById(R.id.imgVSave).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm as the system would; the idle delivers the broadcast to the receiver.
        alarms.getNextScheduledAlarm().operation.send();
        idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1, the first task in the empty database, because the receiver uses the TaskId extra
        // as the notification id.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Call mom", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf(notifications).size());

        // Renamed on the details screen, the rescheduled reminder fires under the new title.
        Flow.row(Flow.openMain().findViewById(R.id.taskRecyclerView), "Call mom").findViewById(R.id.txtTask).performClick();
        TaskDetailsActivity details = Flow.follow(TaskDetailsActivity.class);
        ((EditText) details.findViewById(R.id.edtEditTaskTitle)).setText("Call dad");
        details.findViewById(R.id.btnSave).performClick();
        alarms.getNextScheduledAlarm().operation.send();
        idle();
        // notify with the same id replaces the earlier notification, so id 1 now carries the new
        // title.
        assertEquals("Call dad", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
