/*
 * Shows one RecyclerView list that mixes date rows and task rows, using each TaskInfo's priority
 * value as the row kind: 1 inflates general_layout and shows the formatted start date, 2 inflates
 * task_row and shows the title with a colour bar taken from the task's stored status. Each bind
 * attaches listeners that capture the row position: tapping a date opens that day's tasks, tapping
 * a title opens its details, and a long press on either passes the list to the hosting activity
 * through TaskListListener. The list is held by reference and read by all those listeners.
 */
package app.ui.tasklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.database.TaskDao;
import app.database.TaskInfo;
import app.dialog.TaskListListener;

import com.zenvevia.advancedtodo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This class populates the data from the database to the RecyclerView.
 */
public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this initial list with the caller's list, and every listener
     * created here indexes into it with its captured position.
     */
    public ArrayList<TaskInfo> tasks = new ArrayList<>();
    public final Activity activity;
    /**
     * Stays null when the activity does not implement TaskListListener; both long-click listeners
     * check for that.
     */
    public TaskListListener listener;

    public TaskAdapter(ArrayList<TaskInfo> tasks,
        Activity activity) {
        super();
        this.tasks = tasks;
        this.activity = activity;
        // A failed cast is only logged, so the adapter can still be built for an activity without
        // the callback.
        try {
            this.listener = (TaskListListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder taskViewHolder = null;

        // Both row kinds use TaskViewHolder; only the inflated layout differs.
        switch (viewType) {
            case 1: {
                View v = inflater.inflate(R.layout.general_layout, parent, false);
                taskViewHolder = new TaskViewHolder(v);
                break;
            }
            case 2: {
                View view = inflater.inflate(R.layout.task_row, parent, false);
                taskViewHolder = new TaskViewHolder(view);
                break;
            }
            default:
                break;
        }

        return taskViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The priority field doubles as the view type, so it must be 1 or 2 for a row to get one
        // of the two layouts.
        return this.tasks.get(position).priority;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder viewHolder = (TaskViewHolder) holder;

        if (tasks != null) {

            // The view type the holder was created for
            switch (viewHolder.getItemViewType()) {

                case 1: {
                    TaskInfo task = tasks.get(position);

                    String displayDate = "";

                    // Getting the start date
                    String startDate = task.startDate;

                    // A null or empty start date leaves the text blank rather than showing "No
                    // date".
                    if (startDate != null && !startDate.isEmpty()) {
                        // Dates are stored as yyyy-MM-dd and shown as day, abbreviated month and
                        // year; Locale.US keeps the month names the same on every device.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

                        if (startDate != null && !startDate.isEmpty()) {
                            try {
                                Date date = sdf.parse(startDate);

                                if (date != null) {
                                    displayDate = displayFormat.format(date);
                                } else {
                                    displayDate = "No date";
                                }
                            } catch (ParseException e) {
                                // A string that does not match yyyy-MM-dd falls back to "No date".
                                e.printStackTrace();
                                displayDate = "No date";
                            }
                        } else {
                            displayDate = "No date";
                        }
                    }

                    // Setting the date to the text view
                    viewHolder.dateText.setText(displayDate);

                    // Listeners are recreated on each bind so the position they capture matches
                    // the row currently shown.
                    viewHolder.dateText.setOnClickListener(new DateTasksClickListener(this,
                        position));
                    viewHolder.dateText.setOnLongClickListener(new TaskLongClickListener(this,
                        position));
                    break;
                }
                case 2: {

                    TaskInfo task = tasks.get(position);
                    TaskDao taskDao = TaskDao.INSTANCE;

                    // The status is loaded through TaskDao on every bind, so the colour follows
                    // the stored status of that task id rather than a field on the TaskInfo.
                    int status = taskDao.loadStatus(activity, task.taskId).statusMark;

                    // Status 1 is drawn light green, 2 orange, and any other value uses the accent
                    // colour.
                    if (status == 1) {
                        viewHolder.cardLine.setBackgroundColor(activity.getResources().
                                getColor(R.color.colorLightGreen, activity.getTheme()));
                    } else if (status == 2) {
                        viewHolder.cardLine.setBackgroundColor(activity.getResources().
                                getColor(R.color.colorOrange, activity.getTheme()));
                    } else {
                        viewHolder.cardLine.setBackgroundColor(activity.getResources().
                                getColor(R.color.colorAccent, activity.getTheme()));
                    }

                    viewHolder.titleText.setText(task.title);

                    // Opens the task details on click
                    viewHolder.titleText.setOnClickListener(new TaskDetailsClickListener(this,
                        position));

                    // Notifies the listener on long click
                    viewHolder.titleText
                        .setOnLongClickListener(new DateLongClickListener(this, position));
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Holds the views the bind step uses; the card view and status image are looked up but not
     * kept.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView dateText;
        public final View cardLine;

        public TaskViewHolder(View view) {
            super(view);

            this.dateText = view.findViewById(R.id.txtDateViewDate);
            this.titleText = view.findViewById(R.id.txtTask);
            CardView cardView = view.findViewById(R.id.card_view);
            AppCompatImageView statusImgv = view.findViewById(R.id.imgvStatus);
            cardLine = view.findViewById(R.id.cardLine);

        }
    }
}
