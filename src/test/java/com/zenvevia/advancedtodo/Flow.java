package com.zenvevia.advancedtodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.Reminder;
import app.database.TaskInfo;
import app.database.TaskStatus;
import app.repository.TaskRepository;

import com.zenvevia.advancedtodo.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps that the job tests share: opening screens as the app opens them, and acting as a user. */
final class Flow {
    private Flow() {}

    /** The task list, as the splash opens it. */
    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** Opens the screen that the last started intent names, with that intent's extras. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Stores a task through the app's repository, with a reminder date but no time. */
    static int addTask(String title, String date, int statusMark) {
        TaskInfo info = new TaskInfo();
        info.title = title;
        info.description = title + " details";
        info.startDate = date;
        info.endDate = " ";
        Reminder reminder = new Reminder();
        reminder.reminderDate = date;
        reminder.reminderTime = "";
        reminder.repeatTime = "0";
        reminder.alarmType = "0";
        TaskStatus status = new TaskStatus();
        status.statusMark = statusMark;
        status.note = "";
        return TaskRepository.INSTANCE.insertTask(RuntimeEnvironment.getApplication(), info, reminder, status);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the list's rows, top to bottom: date rows and task titles alike. */
    static List<String> rows(RecyclerView list) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i)));
        }
        return texts;
    }

    static View row(RecyclerView list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    private static String text(View row) {
        TextView view = row.findViewById(R.id.txtDateViewDate);
        if (view == null) {
            view = row.findViewById(R.id.txtTask);
        }
        return view.getText().toString();
    }

    /** Answers the date picker that the screen opened: month is 1-12. */
    static void pickDate(Activity screen, int year, int month, int day) {
        idle();
        DatePickerDialog dialog = (DatePickerDialog) dialogOf(screen, "datePicker");
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickTime(Activity screen, int hour, int minute) {
        idle();
        TimePickerDialog dialog = (TimePickerDialog) dialogOf(screen, "timePicker");
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog dialogOf(Activity screen, String tag) {
        screen.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
