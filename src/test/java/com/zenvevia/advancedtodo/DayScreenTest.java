/*
 * Opens the day screen the way a user does, by tapping a date row on the list screen, and checks
 * which tasks it lists, how deleting works and its PDF export. Tasks are stored directly through
 * the repository by Flow.addTask, so each test sets its dates and status marks without using the
 * form. Deleting is checked twice on the same open screen: Cancel must keep both tasks, and OK
 * must remove the task's info, reminder and status and its posted notification.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.addTask;
import static com.zenvevia.advancedtodo.Flow.follow;
import static com.zenvevia.advancedtodo.Flow.idle;
import static com.zenvevia.advancedtodo.Flow.openMain;
import static com.zenvevia.advancedtodo.Flow.row;
import static com.zenvevia.advancedtodo.Flow.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.database.TaskDao;
import app.database.TaskDetail;

import com.zenvevia.advancedtodo.controller.reminderHandler.RemindMeBroadCastReceiver;
import com.zenvevia.advancedtodo.view.MainActivity;
import com.zenvevia.advancedtodo.view.TaskOfTheDayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The day screen: opened from a date row, deleting from it, and its PDF export. */
@RunWith(RobolectricTestRunner.class)
public class DayScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps the date row of 5 March 2024 in the task list. */
    private static TaskOfTheDayActivity openDay() {
        MainActivity main = openMain();
        // The row is matched on its display text, so the stored 2024-03-05 appears as "05 Mar
        // 2024".
        row(main.findViewById(R.id.taskRecyclerView), "05 Mar 2024").performClick();
        return follow(TaskOfTheDayActivity.class);
    }

    private static RecyclerView list(TaskOfTheDayActivity day) {
        return day.findViewById(R.id.recylrSingleDayAllTasks);
    }

    private static void delete(TaskOfTheDayActivity day, String title, int button) {
        // Taps the row's delete icon, then idles so the confirmation dialog shows before the
        // latest dialog is fetched.
        row(list(day), title).findViewById(R.id.imgVTaskDelete).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Lets the toast and the list refresh that the button triggers run before the caller
        // asserts.
        idle();
    }

    @Test
    public void dateRowOpensThatDaysTasks() {
        // Only two of the four tasks fall on 5 March; Gym is on another day and Someday has no
        // date.
        addTask("Dentist", "2024-03-05", 0);
        addTask("Gym", "2024-03-06", 0);
        addTask("Shopping", "2024-03-05", 2);
        addTask("Someday", null, 0);

        TaskOfTheDayActivity day = openDay();
        assertEquals("05 Mar 2024", ((Toolbar) day.findViewById(R.id.toolbar)).getTitle().toString());
        // Exactly these two rows, top to bottom, with no date row among them.
        assertEquals(Arrays.asList("Dentist", "Shopping"), rows(list(day)));
    }

    @Test
    public void deleteAsksFirstAndRemovesTheTaskOnOk() {
        int dentist = addTask("Dentist", "2024-03-05", 0);
        addTask("Shopping", "2024-03-05", 2);
        new RemindMeBroadCastReceiver().onReceive(app, new Intent().putExtra("TaskId", dentist).putExtra("TaskTitle", "Dentist"));
        TaskOfTheDayActivity day = openDay();

        // Negative button: toast only, and both tasks stay stored.
        delete(day, "Dentist", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Delete cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TaskDao.INSTANCE.loadAllTasks(app).size());

        delete(day, "Dentist", DialogInterface.BUTTON_POSITIVE);
        assertEquals("The task is deleted.", ShadowToast.getTextOfLatestToast());
        // For a deleted id, loadTaskDetail still returns an object, with all three parts null.
        TaskDetail gone = TaskDao.INSTANCE.loadTaskDetail(app, dentist);
        assertNull(gone.taskInfo);
        assertNull(gone.reminder);
        assertNull(gone.status);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(dentist));
        // The open screen refreshes its list without being reopened.
        assertEquals(Arrays.asList("Shopping"), rows(list(day)));
    }

    @Test
    public void buttonExportsTheDayAsPdf() {
        // Granted beforehand so the export's storage permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addTask("Dentist", "2024-03-05", 1);
        addTask("Shopping", "2024-03-05", 2);

        // The file name comes from the day's stored date: 2024-03-05_TodoTask.pdf under
        // AdvancedTodo.
        openDay().findViewById(R.id.fab).performClick();
        assertEquals("Pdf is created.", ShadowToast.getTextOfLatestToast());
        // File.length is 0 for a missing file, so this checks both that the file exists and that
        // it has content.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AdvancedTodo/2024-03-05_TodoTask.pdf").length() > 0);
    }
}
