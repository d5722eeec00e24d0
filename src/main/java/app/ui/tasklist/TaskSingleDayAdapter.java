/*
 * Lists the tasks of a single day, one task_singleday_row per task with its title and a delete
 * icon. Tapping the title opens the task details through TaskSingleDayTitleClickListener, and
 * tapping the icon asks for confirmation through TaskSingleDayDeleteClickListener, which deletes
 * the task and removes it from this adapter's list. Both listeners reach the list and the activity
 * through the adapter's public fields, using the position captured at bind time.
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

import app.database.TaskInfo;

import com.zenvevia.advancedtodo.R;

import java.util.ArrayList;

/**
 * * This class populate the tasks in the specific day.
 */
public class TaskSingleDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The initializer is overwritten in the constructor, so tasks is whatever list the caller
     * passed.
     */
    public ArrayList<TaskInfo> tasks = new ArrayList<>();
    public final Activity activity;

    /**
     * The given list is kept by reference, not copied, so removals made by the delete listener
     * also change the caller's list.
     */
    public TaskSingleDayAdapter(
        ArrayList<TaskInfo> tasks, Activity activity) {
        super();
        this.tasks = tasks;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.task_singleday_row, parent, false);
        return new TaskSingleDayViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return this.tasks.get(position).priority;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TaskSingleDayViewHolder viewHolder = (TaskSingleDayViewHolder) holder;

        if (tasks != null) {
            TaskInfo task = tasks.get(position);

            viewHolder.titleText.setText(task.title);
            // After a delete, notifyDataSetChanged rebinds the rows, so these freshly created
            // listeners capture positions that match the shortened list.
            viewHolder.titleText.setOnClickListener(
                new TaskSingleDayTitleClickListener(this, position));
            viewHolder.deleteButton.setOnClickListener(new TaskSingleDayDeleteClickListener(this,
                position));

        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Keeps only the title and delete icon; the other lookups are unused locals.
     */
    public static class TaskSingleDayViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final AppCompatImageView deleteButton;

        public TaskSingleDayViewHolder(View view) {
            super(view);

            TextView dateText = view.findViewById(R.id.txtDateViewDate);
            this.titleText = view.findViewById(R.id.txtTask);
            CardView cardView = view.findViewById(R.id.card_view);
            AppCompatImageView status_imgv = view.findViewById(R.id.imgvStatus);
            this.deleteButton = view.findViewById(R.id.imgVTaskDelete);
        }
    }
}
