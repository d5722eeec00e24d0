/*
 * Robolectric tests of TaskRepository: date sorting, how the adapter interleaves date rows with
 * task rows, and when loading gives null instead of an adapter. The first two tests build bare
 * TaskInfo objects with task() and compare their dates through dates(). The last test seeds the
 * database with Flow.addTask.
 */
package com.zenvevia.advancedtodo;

import static com.zenvevia.advancedtodo.Flow.addTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvevia.advancedtodo.view.MainActivity;

import app.database.TaskInfo;
import app.repository.TaskRepository;
import app.ui.tasklist.TaskAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the repository sorts tasks, groups them under date rows and picks what the list shows. */
@RunWith(RobolectricTestRunner.class)
public class TaskRepositoryTest {

    /**
     * Sets only the title and start date; every other TaskInfo field keeps its default.
     */
    private static TaskInfo task(String title, String date) {
        TaskInfo task = new TaskInfo();
        task.title = title;
        task.startDate = date;
        return task;
    }

    private static List<String> dates(List<TaskInfo> tasks) {
        List<String> dates = new ArrayList<>();
        for (TaskInfo task : tasks) {
            dates.add(task.startDate);
        }
        return dates;
    }

    @Test
    public void sortByDatePutsTheOldestFirst() {
        ArrayList<TaskInfo> tasks = new ArrayList<>(Arrays.asList(
                task("a", "2024-03-06"), task("b", "2023-12-31"), task("c", "2024-03-05")));
        TaskRepository.INSTANCE.sortByDate(tasks);
        // Sorting is in place and by the yyyy-MM-dd string, so 2023-12-31 comes before both March
        // dates.
        assertEquals(Arrays.asList("2023-12-31", "2024-03-05", "2024-03-06"), dates(tasks));
    }

    @Test
    public void eachDateGetsOneRowFollowedByItsTasks() {
        ArrayList<TaskInfo> tasks = new ArrayList<>(Arrays.asList(
                task("a", "2024-03-06"), task("b", "2024-03-05"), task("c", "2024-03-06")));
        // Called with a null first argument, which this path accepts without a context.
        TaskAdapter adapter = (TaskAdapter) TaskRepository.INSTANCE.createTaskAdapter(null, tasks, 1);
        // Five items: two distinct dates give two date rows, plus three task rows.
        assertEquals(5, adapter.getItemCount());
        String date = null;
        int dateRows = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TaskInfo item = adapter.tasks.get(i);
            // View type 1 marks a date row, which has no title. Every type 2 row must carry the
            // date of the closest date row above it.
            if (adapter.getItemViewType(i) == 1) {
                assertNull(item.title);
                date = item.startDate;
                dateRows++;
            } else {
                assertEquals(2, adapter.getItemViewType(i));
                assertEquals(date, item.startDate);
            }
        }
        assertEquals(2, dateRows);
    }

    @Test
    public void noMatchForADateGivesNoAdapterButAnUnknownModeAnEmptyOne() {
        // get() without setup() gives an activity whose lifecycle has not run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        addTask("Dentist", "2024-03-05", 0);
        // A date with no stored tasks gives null here, not an empty adapter.
        assertNull(TaskRepository.INSTANCE.loadTaskAdapter(activity, 1, 4, "2024-03-09"));
        // With 7 as the second argument the call gives an empty adapter instead of null.
        assertEquals(0, TaskRepository.INSTANCE.loadTaskAdapter(activity, 1, 7, "").getItemCount());
    }
}
