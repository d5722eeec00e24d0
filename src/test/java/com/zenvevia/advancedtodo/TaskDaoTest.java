/*
 * Tests TaskDao's return conventions directly against the app database, with rows set up through
 * Flow.addTask. List loaders return null when nothing matches, while the date loader returns an
 * empty list. A cleared reminder keeps its row, so hasReminder still reports it.
 * updateReminderAlarmType inserts a full reminder when none exists but afterwards changes only the
 * type. The helper's upgrade leaves no data behind but working tables.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.addTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.Reminder;
import app.database.TaskDao;
import app.database.TaskDatabaseHelper;
import app.database.TaskDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored rules that the list, the filters and the reminder jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TaskDaoTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final TaskDao dao = TaskDao.INSTANCE;

    @Test
    public void listLoadersGiveNullButTheDateLoaderAnEmptyList() {
        assertNull(dao.loadAllTasks(app));
        assertTrue(dao.loadTasksByStartDate(app, "2024-03-05").isEmpty());

        addTask("Pending one", "2024-03-05", 2);
        // No task has mark 1, and the result is null, not an empty list.
        assertNull(dao.loadTasksByStatus(app, 1));
        assertEquals("Pending one", dao.loadTasksByStatus(app, 2).get(0).title);
        // A month-day string still finds the task stored for 2024-03-05, so the date loader
        // matches part of the stored date.
        assertEquals(1, dao.loadTasksByStartDate(app, "03-05").size());
    }

    @Test
    public void clearedReminderKeepsItsRowAndStillCounts() {
        int id = addTask("Dentist", "2024-03-05", 0);
        // No task has this id, so there is no reminder row.
        assertFalse(dao.hasReminder(app, id + 1));
        assertTrue(dao.hasReminder(app, id));

        dao.clearReminder(app, id);
        Reminder cleared = dao.loadTaskDetail(app, id).reminder;
        assertEquals("", cleared.reminderDate);
        assertEquals("", cleared.reminderTime);
        assertEquals("0", cleared.repeatTime);
        // The row remains with blank date and time and repeat "0", so it still counts as a
        // reminder.
        assertTrue(dao.hasReminder(app, id));
    }

    @Test
    public void alarmTypeUpdateInsertsAMissingReminderWithItsType() {
        Reminder reminder = new Reminder();
        // No task or reminder row exists for id 7.
        reminder.taskId = 7;
        reminder.reminderTime = "8:00:0";
        reminder.reminderDate = "2024-03-05";
        reminder.alarmType = "1";
        dao.updateReminderAlarmType(app, reminder, 7);
        TaskDetail inserted = dao.loadTaskDetail(app, 7);
        assertEquals("8:00:0", inserted.reminder.reminderTime);
        assertEquals("1", inserted.reminder.alarmType);

        reminder.alarmType = "2";
        reminder.reminderTime = "9:00:0";
        dao.updateReminderAlarmType(app, reminder, 7);
        TaskDetail updated = dao.loadTaskDetail(app, 7);
        assertEquals("2", updated.reminder.alarmType);
        // The second call changes only the type; the stored time stays 8:00:0 although 9:00:0 was
        // passed.
        assertEquals("8:00:0", updated.reminder.reminderTime);
    }

    @Test
    public void schemaUpgradeLeavesWorkingTables() {
        addTask("Dentist", "2024-03-05", 0);
        TaskDatabaseHelper helper = new TaskDatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Runs the upgrade on the live database; afterwards the earlier task is gone and new
        // inserts work.
        helper.onUpgrade(db, 1, 2);
        db.close();

        assertNull(dao.loadAllTasks(app));
        int id = addTask("Gym", "2024-03-06", 2);
        assertEquals("Gym", dao.loadTaskDetail(app, id).taskInfo.title);
        assertEquals(2, dao.loadStatus(app, id).statusMark);
    }
}
