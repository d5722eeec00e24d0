/*
 * Drives the add-task form the way a user reaches it, through the list screen's add button, and
 * then checks what ends up in the database and in the alarm manager. One test fills every field,
 * sets the reminder through the date and time pickers and saves, then asserts the stored task,
 * reminder and status and the alarm's trigger time. The other saves an empty form and checks the
 * alert and that nothing was written.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.dialogMessage;
import static com.zenvevia.advancedtodo.Flow.follow;
import static com.zenvevia.advancedtodo.Flow.idle;
import static com.zenvevia.advancedtodo.Flow.openMain;
import static com.zenvevia.advancedtodo.Flow.pickDate;
import static com.zenvevia.advancedtodo.Flow.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.TaskDao;
import app.database.TaskDetail;

import com.zenvevia.advancedtodo.view.AddTaskActivity;
import com.zenvevia.advancedtodo.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The add-task form, opened by the list's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The click only records an intent under Robolectric; follow asserts that it names
     * AddTaskActivity and builds the form from it.
     */
    private static AddTaskActivity openForm() {
        openMain().findViewById(R.id.fab).performClick();
        return follow(AddTaskActivity.class);
    }

    private static void type(AddTaskActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void saveStoresTheTaskAndSchedulesItsReminder() {
        // One year ahead of now, so 5 March always lies after the current time, whatever day the
        // test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        AddTaskActivity form = openForm();
        type(form, R.id.edtTaskTitle, "Pay rent");
        type(form, R.id.edtTaskDescription, "Transfer");
        form.findViewById(R.id.edtReminderDate).performClick();
        // Month is 1 to 12 here; Flow.pickDate subtracts one for the picker, so 3 is March.
        pickDate(form, year, 3, 5);
        form.findViewById(R.id.edtReminderTime).performClick();
        pickTime(form, 9, 5);
        ((Spinner) form.findViewById(R.id.spnrTaskStatus)).setSelection(2);
        type(form, R.id.edtStatusNote, "Waiting for salary");
        // Runs the work the pickers posted to the main looper before the fields are read.
        idle();
        // The field shows the date as day, short month and year, while it is stored as year-03-05;
        // the time is shown unpadded, so 9:05 reads "9:05:0".
        assertEquals("05 Mar " + year, ((EditText) form.findViewById(R.id.edtReminderDate)).getText().toString());
        assertEquals("9:05:0", ((EditText) form.findViewById(R.id.edtReminderTime)).getText().toString());

        form.findViewById(R.id.imgVSave).performClick();

        // Id 1 is the first task stored in the test's empty database.
        TaskDetail saved = TaskDao.INSTANCE.loadTaskDetail(app, 1);
        assertEquals("Pay rent", saved.taskInfo.title);
        assertEquals("Transfer", saved.taskInfo.description);
        assertEquals(year + "-03-05", saved.taskInfo.startDate);
        assertEquals("9:05:0", saved.reminder.reminderTime);
        // A save from the add form stores alarm type "1".
        assertEquals("1", saved.reminder.alarmType);
        assertEquals(2, saved.status.statusMark);
        assertEquals("Waiting for salary", saved.status.note);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar due = Calendar.getInstance();
        // Reads the alarm's trigger time back into a Calendar in the default zone, so it can be
        // compared field by field.
        due.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(year, due.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, due.get(Calendar.MONTH));
        assertEquals(5, due.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, due.get(Calendar.MINUTE));
        assertTrue(form.isFinishing());
        // Asserts that the save also started the list screen.
        follow(MainActivity.class);
    }

    @Test
    public void emptyTitleAlertsAndCancelCloses() {
        AddTaskActivity form = openForm();
        form.findViewById(R.id.imgVSave).performClick();
        assertEquals("Please enter task title.", dialogMessage());
        assertFalse(form.isFinishing());
        // loadAllTasks gives null when no task is stored, so null here means the failed save wrote
        // nothing.
        assertNull(TaskDao.INSTANCE.loadAllTasks(app));

        form.findViewById(R.id.imgVCancel).performClick();
        assertTrue(form.isFinishing());
    }
}
