/*
 * Opens the details screen by tapping a task title on the list screen. It covers what the screen
 * shows, how saving writes the edits and schedules the reminder again, handling of an empty title,
 * and the menu's reminder cancel and PDF export. Tasks come from Flow.addTask with a reminder date
 * but no time, so tests that need an alarm first pick a time on the screen. Alarms are read
 * through one shadow field: getNextScheduledAlarm removes what it returns, while
 * getScheduledAlarms only lists. The export tests grant storage permission up front, and one
 * compares file bytes across an orientation change.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.addTask;
import static com.zenvevia.advancedtodo.Flow.dialogMessage;
import static com.zenvevia.advancedtodo.Flow.follow;
import static com.zenvevia.advancedtodo.Flow.idle;
import static com.zenvevia.advancedtodo.Flow.openMain;
import static com.zenvevia.advancedtodo.Flow.pickDate;
import static com.zenvevia.advancedtodo.Flow.pickTime;
import static com.zenvevia.advancedtodo.Flow.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.TaskDao;
import app.database.TaskDatabaseHelper;
import app.database.TaskDetail;
import app.util.DateHelper;

import com.zenvevia.advancedtodo.view.MainActivity;
import com.zenvevia.advancedtodo.view.TaskDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The details screen: editing a task, cancelling its reminder, and the menu's PDF export. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Taps the task's title in the list that the screen shows. */
    private static TaskDetailsActivity openDetails(MainActivity main, String title) {
        // Taps the title text inside the matching row; the row is found through its text by
        // Flow.row.
        row(main.findViewById(R.id.taskRecyclerView), title).findViewById(R.id.txtTask).performClick();
        // Asserts that the tap started the details screen and builds it from that intent, with its
        // extras.
        return follow(TaskDetailsActivity.class);
    }

    private static String field(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Picks 6 March 2024 at 10:30, repeating every day, finished, and saves. */
    private static void editReminderAndSave(TaskDetailsActivity details) {
        details.findViewById(R.id.edtEditReminderDate).performClick();
        // March, since Flow.pickDate takes months 1 to 12.
        pickDate(details, 2024, 3, 6);
        details.findViewById(R.id.edtEditReminderTime).performClick();
        pickTime(details, 10, 30);
        ((Spinner) details.findViewById(R.id.spnrEditRepeatReminder)).setSelection(5);
        ((Spinner) details.findViewById(R.id.spnrEditTaskStatus)).setSelection(1);
        // Runs the spinners' pending callbacks so that the save reads the new selections.
        idle();
        details.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void detailsShowTheTaskAndSaveEditsWithANewReminder() {
        int id = addTask("Dentist", "2024-03-05", 2);
        TaskDetailsActivity details = openDetails(openMain(), "Dentist");
        assertEquals("Dentist", field(details, R.id.edtEditTaskTitle));
        assertEquals("Dentist details", field(details, R.id.edtEditTaskDescription));
        assertEquals("05 Mar 2024", field(details, R.id.edtEditReminderDate));
        // The stored mark 2 selects spinner position 2.
        assertEquals(2, ((Spinner) details.findViewById(R.id.spnrEditTaskStatus)).getSelectedItemPosition());

        ((EditText) details.findViewById(R.id.edtEditTaskTitle)).setText("Dentist at ten");
        editReminderAndSave(details);

        TaskDetail saved = TaskDao.INSTANCE.loadTaskDetail(app, id);
        assertEquals("Dentist at ten", saved.taskInfo.title);
        // The start date follows the newly picked reminder date, 6 March.
        assertEquals("2024-03-06", saved.taskInfo.startDate);
        // The end date becomes today's date, in the form DateHelper gives for 0 days ahead.
        assertEquals(DateHelper.INSTANCE.getDateAfterDays(0), saved.taskInfo.endDate);
        assertEquals("10:30:0", saved.reminder.reminderTime);
        assertEquals("5", saved.reminder.repeatTime);
        // A save from the details screen stores alarm type "2"; the add form stores "1".
        assertEquals("2", saved.reminder.alarmType);
        assertEquals(1, saved.status.statusMark);
        // One day, 86,400,000 ms, for repeat choice 5.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().interval);
        assertTrue(details.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void aReminderPickedForHalfPastMidnightIsSetForThen() {
        int id = addTask("Dentist", "2024-03-05", 0);
        TaskDetailsActivity details = openDetails(openMain(), "Dentist");
        details.findViewById(R.id.edtEditReminderTime).performClick();
        // Hour 0 stays 0, both in the stored "0:30:0" and in the alarm's HOUR_OF_DAY.
        pickTime(details, 0, 30);
        details.findViewById(R.id.btnSave).performClick();

        assertEquals("0:30:0", TaskDao.INSTANCE.loadTaskDetail(app, id).reminder.reminderTime);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(0, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, due.get(Calendar.MINUTE));
    }

    @Test
    public void emptyTitleAlertsAndCancelCloses() {
        addTask("Dentist", "2024-03-05", 0);
        TaskDetailsActivity details = openDetails(openMain(), "Dentist");
        ((EditText) details.findViewById(R.id.edtEditTaskTitle)).setText("");
        details.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter task title.", dialogMessage());
        // The rejected save left the stored title unchanged; id 1 is the only task.
        assertEquals("Dentist", TaskDao.INSTANCE.loadTaskDetail(app, 1).taskInfo.title);

        details.findViewById(R.id.btnCancel).performClick();
        // Cancel closes the screen without saving.
        assertTrue(details.isFinishing());
    }

    @Test
    public void menuCancelsTheReminder() {
        int id = addTask("Dentist", "2024-03-05", 0);
        editReminderAndSave(openDetails(openMain(), "Dentist"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The save started the list screen; reopening details from it loads the fields from the
        // stored data.
        TaskDetailsActivity details = openDetails(follow(MainActivity.class), "Dentist");
        assertEquals("10:30:0", field(details, R.id.edtEditReminderTime));

        // The cancel resets the reminder's fields to blank and "0" rather than deleting its row.
        shadowOf(details).clickMenuItem(R.id.action_cancel_reminder);
        assertEquals("The reminder is cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        TaskDetail saved = TaskDao.INSTANCE.loadTaskDetail(app, id);
        assertEquals("", saved.reminder.reminderTime);
        assertEquals("", saved.reminder.reminderDate);
        assertEquals("0", saved.reminder.repeatTime);
        assertEquals("0", saved.reminder.alarmType);
        assertEquals("", field(details, R.id.edtEditReminderTime));
        // The time field is emptied back to its "time" hint, while the date field gets "Edit
        // reminder date" as its text.
        assertEquals("time", ((EditText) details.findViewById(R.id.edtEditReminderTime)).getHint().toString());
        assertEquals("Edit reminder date", field(details, R.id.edtEditReminderDate));
        // The menu is rebuilt on the looper, so idling first lets the hidden cancel item show up
        // in the menu.
        idle();
        assertFalse(shadowOf(details).getOptionsMenu().findItem(R.id.action_cancel_reminder).isVisible());

        // Saving with no reminder shows a toast, keeps alarm type "0" and schedules nothing.
        details.findViewById(R.id.btnSave).performClick();
        assertEquals("No reminder set for task.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", TaskDao.INSTANCE.loadTaskDetail(app, id).reminder.alarmType);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void menuExportsTheTaskAsPdf() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addTask("Dentist", "2024-03-05", 1);
        TaskDetailsActivity details = openDetails(openMain(), "Dentist");

        shadowOf(details).clickMenuItem(R.id.action_pdf_task);
        assertEquals("Pdf is created.", ShadowToast.getTextOfLatestToast());
        // A task export is always written to Task_TodoTask.pdf, whatever the task's title or date.
        File pdf = new File(Environment.getExternalStorageDirectory(), "AdvancedTodo/Task_TodoTask.pdf");
        assertTrue(pdf.length() > 0);
        byte[] portrait = Files.readAllBytes(pdf.toPath());

        // In landscape the page stays portrait, and so do the width and height the text is laid out by.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(details).clickMenuItem(R.id.action_pdf_task);
        assertEquals("Pdf is created.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(portrait, Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void aTaskWithoutAStatusRowOpensAndExports() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int id = addTask("Dentist", "2024-03-05", 1);
        // Deletes only the status row, by table and column name, so the screen has to open and
        // export without a status.
        new TaskDatabaseHelper(app).getWritableDatabase().delete("TASKSTATUS", "TASKSTATUS_TASKID=?", new String[]{"" + id});
        TaskDetailsActivity details = openDetails(openMain(), "Dentist");
        assertEquals("Dentist", field(details, R.id.edtEditTaskTitle));

        shadowOf(details).clickMenuItem(R.id.action_pdf_task);
        assertEquals("Pdf is created.", ShadowToast.getTextOfLatestToast());
    }
}
