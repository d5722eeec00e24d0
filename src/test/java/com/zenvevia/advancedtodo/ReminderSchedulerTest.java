/*
 * Calls ReminderScheduler directly with time and date strings in their stored form, and reads the
 * result from the alarm manager shadow and the latest toast. JUnit builds a new instance for each
 * test, so the field initializers give every test a fresh task id to attach alarms to. The tests
 * cover a time without seconds, which sets nothing, the "No date" case, which targets today with
 * an exact one-shot alarm, and repeat choices 1 to 5, each with its interval, while 6 schedules
 * nothing.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.addTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import app.reminder.ReminderScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** How ReminderScheduler reads the stored time and date and maps the repeat choice to an alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Runs before each test, storing one task with a date but no time.
     */
    private final int id = addTask("Dentist", "2024-03-05", 0);

    @Test
    public void timeWithoutSecondsSetsNoAlarm() {
        // "9:05" lacks the seconds part that the pickers write; no alarm results, and the toast
        // quotes the time as passed.
        ReminderScheduler.INSTANCE.scheduleReminder(app, "9:05", "2024-03-05", id, 0);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("A reminder is not set for the task.9:05", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutADateTheReminderIsForTodayAndExact() {
        // Even with a trailing "PM", 23:59 is read on the 24-hour clock, and "No date" puts the
        // alarm on today's date.
        ReminderScheduler.INSTANCE.scheduleReminder(app, "23:59:0 PM", "No date", id, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarm.triggerAtTime);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, due.get(Calendar.MINUTE));
        assertEquals(0, alarm.interval);
        assertTrue(alarm.allowWhileIdle);
    }

    @Test
    public void repeatChoicesSetTheirIntervalsAndOthersNone() {
        long minute = 60 * 1000L;
        // Repeat choices 1 to 5 map to 15, 30, 60 and 120 minutes and one day; 1440 minutes is
        // 86,400,000 ms.
        long[] intervals = {15 * minute, 30 * minute, 60 * minute, 120 * minute, 1440 * minute};
        for (int repeat = 1; repeat <= 5; repeat++) {
            ReminderScheduler.INSTANCE.scheduleReminder(app, "9:05:0", "2024-03-05", id, repeat);
            // getNextScheduledAlarm removes the alarm it returns, so each round reads only the
            // alarm it just set.
            assertEquals(intervals[repeat - 1], alarms.getNextScheduledAlarm().interval);
        }
        ReminderScheduler.INSTANCE.scheduleReminder(app, "9:05:0", "2024-03-05", id, 6);
        // The queue is empty after the loop, so a null peek shows that choice 6 scheduled nothing,
        // even though the toast reads as set.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("A reminder is set for the task 9:05:0", ShadowToast.getTextOfLatestToast());
    }
}
