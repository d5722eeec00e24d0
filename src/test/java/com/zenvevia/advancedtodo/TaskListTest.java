/*
 * Robolectric tests that drive the app's main screen from stored tasks to what the user sees and
 * what leaves the app. Each test seeds tasks with Flow.addTask, opens MainActivity through
 * Flow.openMain or its own controller, then clicks views or drawer items. It checks list rows, the
 * TaskDao store, started intents, toasts, dialog text and spoken text. The helpers below find
 * views, run a drawer item, read a row's colour bar and answer a pending voice request. Exact
 * counts, such as one task after a voice add, rely on each test starting with no stored tasks.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.addTask;
import static com.zenvevia.advancedtodo.Flow.dialogMessage;
import static com.zenvevia.advancedtodo.Flow.idle;
import static com.zenvevia.advancedtodo.Flow.openMain;
import static com.zenvevia.advancedtodo.Flow.pickDate;
import static com.zenvevia.advancedtodo.Flow.row;
import static com.zenvevia.advancedtodo.Flow.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.TaskDao;
import app.database.TaskInfo;

import com.google.android.material.navigation.NavigationView;
import com.zenvevia.advancedtodo.controller.reminderHandler.RemindMeBroadCastReceiver;
import com.zenvevia.advancedtodo.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/** The task list: its rows, voice add and delete, the drawer's filters, sharing and PDF export. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /**
     * Application context used for DAO calls, resource colours, system services and the shadow
     * package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.taskRecyclerView);
    }

    private static String emptyMessage(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtTaskEmptyMessage)).getText().toString();
    }

    /**
     * Runs the menu item's handler as if it were tapped, with no drawer animation. idle() then
     * drains the main looper so that the list and any toast or started intent exist before the
     * test asserts.
     */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * The cast assumes the row's cardLine background is a plain ColorDrawable; any other
     * background type fails with ClassCastException instead of a colour mismatch.
     */
    private static int barColour(RecyclerView list, String title) {
        return ((ColorDrawable) row(list, title).findViewById(R.id.cardLine).getBackground()).getColor();
    }

    /** Delivers the recogniser's text for the last voice request the screen made. */
    private static void speak(MainActivity main, String words) {
        // Takes the pending startActivityForResult request and removes it, so each call needs a
        // new voice request from the screen first.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // Wraps the words as the only recognised alternative, in the ArrayList form that
        // EXTRA_RESULTS expects.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(words)));
        // Hands the result back through onActivityResult with RESULT_OK, as the recogniser would.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void listGroupsTasksUnderDateRowsColouredByStatus() {
        addTask("Water the ferns", "2027-04-12", 1);
        addTask("Renew passport", "2027-04-12", 2);
        addTask("Team lunch", "2027-04-09", 0);

        RecyclerView list = list(openMain());
        // Date rows come in ascending order, formatted as "dd MMM yyyy". Tasks follow their date
        // row in the order they were added, so 09 Apr sorts before 12 Apr even though it was added
        // last.
        assertEquals(Arrays.asList("09 Apr 2027", "Team lunch", "12 Apr 2027", "Water the ferns", "Renew passport"),
                rows(list));
        // Status 1 gives a light green bar, status 2 orange and status 0 the accent colour.
        assertEquals(app.getColor(R.color.colorLightGreen), barColour(list, "Water the ferns"));
        assertEquals(app.getColor(R.color.colorOrange), barColour(list, "Renew passport"));
        assertEquals(app.getColor(R.color.colorAccent), barColour(list, "Team lunch"));
    }

    @Test
    public void voiceAddSavesTheSpokenTitleForToday() {
        MainActivity main = openMain();
        View bar = main.findViewById(R.id.lnrlytVoiceTaskText);
        TextView field = main.findViewById(R.id.edtVoiceTaskText);

        // OK with an empty field shows a dialog instead of saving, so a blank title never reaches
        // the store.
        main.findViewById(R.id.btnVoiceTaskOk).performClick();
        assertEquals("Please enter task title.", dialogMessage());

        main.findViewById(R.id.fabVoiceAdd).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        speak(main, "Buy milk");
        assertEquals("Buy milk", field.getText().toString());
        main.findViewById(R.id.btnVoiceTaskOk).performClick();

        ArrayList<TaskInfo> tasks = TaskDao.INSTANCE.loadAllTasks(app);
        assertEquals(1, tasks.size());
        assertEquals("Buy milk", tasks.get(0).title);
        // The saved start date is today's date in yyyy-MM-dd format with the default locale, the
        // same form that addTask dates use.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime()),
                tasks.get(0).startDate);
        assertTrue(rows(list(main)).contains("Buy milk"));
        assertEquals(View.GONE, bar.getVisibility());

        // Cancel only hides the bar; the test checks just the visibility, not the store.
        main.findViewById(R.id.fabVoiceAdd).performClick();
        main.findViewById(R.id.btnVoiceTaskCancel).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void drawerFiltersByStatus() {
        addTask("Not started", "2024-03-05", 0);
        addTask("Pending one", "2024-03-06", 2);
        MainActivity main = openMain();

        drawer(main, R.id.nav_Finished);
        // Neither seeded task counts as finished, so the list is hidden and the empty message
        // shows instead.
        assertEquals("No plans for the date!", emptyMessage(main));
        assertEquals(View.GONE, list(main).getVisibility());

        drawer(main, R.id.nav_pending);
        assertEquals(Arrays.asList("06 Mar 2024", "Pending one"), rows(list(main)));

        drawer(main, R.id.nav_AllTasks);
        // Four rows, from two date rows plus two task rows, show that All Tasks drops the earlier
        // filter.
        assertEquals(4, rows(list(main)).size());
    }

    @Test
    public void calendarShowsTheChosenDatesTasks() {
        addTask("Dentist", "2024-03-05", 0);
        addTask("Gym", "2024-03-06", 0);
        MainActivity main = openMain();

        drawer(main, R.id.nav_calendar);
        // Month 3 gives March here, as the expected "05 Mar 2024" row confirms.
        pickDate(main, 2024, 3, 5);
        assertEquals(Arrays.asList("05 Mar 2024", "Dentist"), rows(list(main)));

        drawer(main, R.id.nav_calendar);
        pickDate(main, 2024, 3, 9);
        // This calendar empty text differs from the filter's "No plans for the date!", so each
        // path is checked against its own string.
        assertEquals("No plans for date!", emptyMessage(main));
        assertEquals(View.GONE, list(main).getVisibility());
    }

    @Test
    public void longPressDeletesByVoiceOnYesOnly() {
        int keep = addTask("Keep me", "2024-03-05", 0);
        int drop = addTask("Drop me", "2024-03-05", 0);
        // Fires the reminder for the task about to be deleted, so the check below can prove that
        // deleting it clears the notification with that id.
        new RemindMeBroadCastReceiver().onReceive(app, new Intent().putExtra("TaskId", drop).putExtra("TaskTitle", "Drop me"));
        // Keeps the controller so the test can pause and resume the activity around a voice
        // answer.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity main = screen.get();

        row(list(main), "Keep me").findViewById(R.id.txtTask).performLongClick();
        // A long press asks aloud through textToSpeech before it listens for an answer.
        assertEquals("Say yes to delete and no to exit.", shadowOf(main.textToSpeech).getLastSpokenText());
        // The recogniser covers the list while it listens.
        screen.pause();
        speak(main, "no");
        // After "no" the activity resumes and both tasks are still stored.
        screen.resume();
        assertEquals(2, TaskDao.INSTANCE.loadAllTasks(app).size());

        row(list(main), "Drop me").findViewById(R.id.txtTask).performLongClick();
        // The speech engine must survive the first exchange, because the second long press speaks
        // through the same instance.
        assertFalse(shadowOf(main.textToSpeech).isShutdown());
        speak(main, "yes");
        ArrayList<TaskInfo> left = TaskDao.INSTANCE.loadAllTasks(app);
        assertEquals(1, left.size());
        // Only the "yes" answer on "Drop me" deletes anything, so the survivor's id must be the
        // one kept.
        assertEquals(keep, left.get(0).taskId);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(drop));
        assertFalse(rows(list(main)).contains("Drop me"));
    }

    @Test
    public void sharesTheListByWhatsAppAndEmail() {
        addTask("Dentist", "2024-03-05", 0);
        addTask("Gym", "2024-03-06", 0);
        MainActivity main = openMain();
        // Each task becomes "N. title", then a Description line and a blank line. The descriptions
        // here take the form "<title> details".
        String text = "1. Dentist\n Description: Dentist details\n\n2. Gym\n Description: Gym details\n\n";

        drawer(main, R.id.nav_whatsapp);
        // The WhatsApp share is an ACTION_SEND aimed straight at that package.
        Intent whatsApp = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        drawer(main, R.id.nav_email);
        // With no activity for the mail intent, the screen shows a toast instead of starting one.
        assertEquals("Install an app to send email.", ShadowToast.getTextOfLatestToast());

        // Registers one activity for ACTION_SEND with message/rfc822, so the second email tap
        // finds an app and starts the intent.
        Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        drawer(main, R.id.nav_email);
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals("message/rfc822", email.getType());
        // The email body wraps the same list text in a fixed greeting and sign-off.
        assertEquals("\nBelow are the tasks planned:\n\n " + text + "\n\nRegards,\n", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerExportsTheCurrentListAsPdf() {
        // Grants storage write permission up front, so the export is judged on the list content
        // alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMain();
        drawer(main, R.id.nav_pdf);
        // An empty list produces no PDF, only the failure toast.
        assertEquals("Pdf is not created.", ShadowToast.getTextOfLatestToast());

        addTask("Dentist", "2024-03-05", 1);
        addTask("Gym", "2024-03-06", 2);
        File folder = new File(Environment.getExternalStorageDirectory(), "AdvancedTodo");
        int[] filters = {R.id.nav_AllTasks, R.id.nav_Finished, R.id.nav_pending};
        // File names follow the filter by index: All Tasks, then Finished, then Pending.
        String[] names = {"All_TodoTask", "All_Finished_TodoTask", "All_Pending_TodoTask"};
        for (int i = 0; i < filters.length; i++) {
            drawer(main, filters[i]);
            drawer(main, R.id.nav_pdf);
            assertEquals("Pdf is created.", ShadowToast.getTextOfLatestToast());
            // A non-zero length shows that the export wrote content, not just an empty file.
            assertTrue(names[i], new File(folder, names[i] + ".pdf").length() > 0);
        }
        drawer(main, R.id.nav_calendar);
        pickDate(main, 2024, 3, 6);
        drawer(main, R.id.nav_pdf);
        // A calendar-date export is named after the chosen date in yyyy-MM-dd form.
        assertTrue(new File(folder, "2024-03-06_TodoTask.pdf").exists());
    }
}
