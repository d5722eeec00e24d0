/*
 * Collects a new task's title, description, status, repeat choice, status note and optional
 * reminder date and time, then saves it and returns to MainActivity. onCreate finds the views,
 * fills both spinners and attaches the button and spinner listeners. Date and time pickers report
 * back through onDateSelected and onTimeSelected, which fill the shared reminderDate and
 * reminderTime fields. On save, the handler builds a TaskInfo, Reminder and TaskStatus from those
 * fields and the selected positions. It inserts them through TaskRepository and schedules an alarm
 * only when a time was picked.
 */
package com.zenvevia.advancedtodo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.DatePickerFragment;
import app.dialog.DateSelectionListener;
import app.dialog.TimePickerFragment;
import app.dialog.TimeSelectionListener;
import app.database.Reminder;
import app.database.TaskInfo;
import app.database.TaskStatus;
import app.reminder.ReminderScheduler;
import app.repository.TaskRepository;
import app.ui.spinner.AddTaskPrioritySpinnerListener;
import app.ui.spinner.AddTaskRepeatSpinnerListener;
import app.util.DateHelper;

import com.zenvevia.advancedtodo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddTaskActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, DateSelectionListener, TimeSelectionListener {
    
    /**
     * Index 0 is a prompt, not a status. At save time, position 1 is the one that gives the task
     * an end date.
     */
    public final String[] statusOptions = {"-Select task status-", "Finished","Pending"};

    /**
     * The chosen index is stored as the reminder's repeatTime. Index 0 makes the alarm one-time
     * and any other index makes it repeating.
     */
    public final String[] repeatOptions = {"-No Repetition-", "Every 15 minutes",
            "Every thirty minutes ","Every one hour", "Every two hour","Every day"};
    /**
     * This class never assigns these two after construction, so their values at save time come
     * from outside it. Both start at the prompt entry.
     */
    public int selectedStatusPosition = 0;
    public int selectedRepeatPosition = 0;
    /**
     * Stays empty until a time is picked. While empty, save stores the task with no scheduled
     * reminder, even if a date was chosen.
     */
    public String reminderTime="";

    /**
     * Holds the machine form yyyy-MM-dd, while the date field shows the dd MMM yyyy form.
     */
    public String reminderDate="";



    public EditText titleInput, descriptionInput, reminderDateInput, reminderTimeInput,
            statusNoteInput;
    public Spinner repeatSpinner, statusSpinner;
    public Button saveButton, cancelButton;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        
        // Must run first, because the three setup methods dereference the view fields it assigns.
        initViews();
        setupSpinners();
        setupListeners();
        setupSpinnerListeners();
    }

    private void initViews() {
        titleInput = findViewById(R.id.edtTaskTitle);
        descriptionInput = findViewById(R.id.edtTaskDescription);
        reminderDateInput = findViewById(R.id.edtReminderDate);
        reminderTimeInput = findViewById(R.id.edtReminderTime);
        
        statusNoteInput = findViewById(R.id.edtStatusNote);
        repeatSpinner = findViewById(R.id.spnrRepeatReminder);
        statusSpinner = findViewById(R.id.spnrTaskStatus);
        saveButton = findViewById(R.id.imgVSave);
        cancelButton = findViewById(R.id.imgVCancel);

        // Show today's date as "dd MMM yyyy" in the reminder date field
        String todayText = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(Calendar.getInstance().getTime());
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputSdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String todayDisplay;
        if ((todayText != null) && (!todayText.isEmpty())) {
            try {
                Date todayDate = inputSdf.parse(todayText);
                todayDisplay = (todayDate != null) ? outputSdf.format(todayDate) : "No date";
            } catch (ParseException e) {
                e.printStackTrace();
                todayDisplay = "No date";
            }
        } else {
            todayDisplay = "No date";
        }
        reminderDateInput.setText(todayDisplay);
       // Seeds the stored date with today, so a user who only picks a time gets a reminder for
       // today.
       reminderDate= new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
               .format(Calendar.getInstance().getTime());
    }

    private void setupSpinners() {

        ArrayAdapter statusSpnrAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, statusOptions);
        statusSpnrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusSpnrAdapter);

        ArrayAdapter repeatOptionSpnrAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, repeatOptions);
        repeatOptionSpnrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatSpinner.setAdapter(repeatOptionSpnrAdapter);
    }

    private void setupSpinnerListeners() {

        // Each listener object receives this activity, which is the state it can act on.
        statusSpinner.setOnItemSelectedListener(new AddTaskPrioritySpinnerListener(this));
        repeatSpinner.setOnItemSelectedListener(new AddTaskRepeatSpinnerListener(this));
        

    }

    private void setupListeners() {

        
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TaskInfo mTaskInfo = new TaskInfo();
                mTaskInfo.title=titleInput.getText().toString();
               mTaskInfo.description= descriptionInput.getText().toString();

                // Position 1 is "Finished". The end date is whatever DateHelper returns for 0
                // days; any other position stores a single space.
                if(selectedStatusPosition==1){
                    mTaskInfo.endDate= DateHelper.INSTANCE.getDateAfterDays(0);

                }
                else{
                    mTaskInfo.endDate=" ";
                }
                final Reminder mReminder = new Reminder();
                // Stored as a decimal string, so for example position 2 ("Every thirty minutes ")
                // becomes "2".
                mReminder.repeatTime = selectedRepeatPosition + "";
                mReminder.alarmId = "";
                mReminder.jobId = "";
                mReminder.alarmType = "0";
               final  TaskStatus mTaskStatus = new TaskStatus();
                mTaskStatus.statusMark = selectedStatusPosition;
                mTaskStatus.note = statusNoteInput.getText().toString();
                // An empty title saves nothing. It shows an alert and leaves the activity open.
                if(!titleInput.getText().toString().isEmpty()) {
                    int idOfTask;
                    try {
                        // Only a picked time enables the reminder path; a picked date alone does
                        // not.
                        if ((reminderTime != null) && (!reminderTime.isEmpty())){

                            // The normalized date serves as both the task start date and the
                            // reminder date.
                            mTaskInfo.startDate = formatReminderDate();
                            mReminder.reminderDate = mTaskInfo.startDate;
                            mReminder.reminderTime = reminderTime;
                            // "1" for a one-time alarm, "2" for a repeating reminder
                            mReminder.alarmType = mReminder.repeatTime.equals("0")
                                    ? "1"
                                    : "2";


                            // The returned task id ties the scheduled alarm to this task.
                            idOfTask = TaskRepository.INSTANCE.insertTask(AddTaskActivity.this,
                                    mTaskInfo,
                                    mReminder,
                                    mTaskStatus);

                            // Receives the raw reminderDate and the integer repeat position, not
                            // the normalized strings kept in mReminder.
                            ReminderScheduler.INSTANCE.scheduleReminder(getApplicationContext(), reminderTime,
                                    reminderDate,
                                    idOfTask, selectedRepeatPosition);

                        }
                        else{

                            // Without a time, the start and reminder dates are today, whatever
                            // date was picked.
                            mTaskInfo.startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                    .format(Calendar.getInstance().getTime());

                            mReminder.reminderDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                    .format(Calendar.getInstance().getTime());

                            Toast.makeText(AddTaskActivity.this,
                                    "No reminder set for task.",
                                    Toast.LENGTH_LONG).show();
                            mReminder.alarmType = "0";


                            TaskRepository.INSTANCE.insertTask(getApplicationContext(),
                                    mTaskInfo,
                                    mReminder,
                                    mTaskStatus);

                        }
                    }
                    catch (IllegalArgumentException e) {
                        
                        // An IllegalArgumentException from either branch is only logged. Control
                        // then falls through to MainActivity as if saving had worked.
                        e.printStackTrace();
                            }

                    // Opens MainActivity and then closes this screen, so Back does not return to
                    // the filled-in form.
                    Intent intentMain = new Intent(AddTaskActivity.this, MainActivity.class);
                    startActivity(intentMain);
                    finish();
                }
                else{
                    
                    AlertDialog.Builder alert = new AlertDialog.Builder(AddTaskActivity.this);
                    alert.setMessage("Please enter task title.");
                    alert.show();


                }
            }

        });

        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes without saving anything.
               finish();
            }
        });
    }

    /**
     * Round-trips reminderDate through a parse so the task start date is written as yyyy-MM-dd,
     * padding a one-digit month or day to two digits. Returns "" when the date is empty; one that
     * cannot be parsed gives today's date.
     */
    private String formatReminderDate() {
        Date dateOutput = null;

        if ((reminderDate != null) && (!reminderDate.isEmpty())) {
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                // Parsing into this variable only replaces it on success, so a ParseException
                // leaves the current date in place and that date is what gets formatted.
                dateOutput = new Date();
                dateOutput = inputSdf.parse(reminderDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return (dateOutput != null) ? outputSdf.format(dateOutput) : "";
    }




    /**
     * No selection handling happens here; the spinners use the separate listener objects set in
     * setupSpinnerListeners.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}


    public void showTimePickerDialog(View v) {
        TimePickerFragment newFragment = new TimePickerFragment();
        // The tag names the fragment in the fragment manager.
        newFragment.show(getFragmentManager(), "timePicker");
    }

    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onTimeSelected(int hourOfDay, int minute) {
        String mm="";
        if(minute < 10){
            mm="0"+minute;
        }
        else{
            mm=String.valueOf(minute);
        }
        // The stored form keeps the 24-hour value and appends seconds as a single "0". For
        // example, 14 and 5 give "14:05:0", and 0 and 30 give "0:30:0".
        reminderTime = hourOfDay + ":" + mm + ":0";
        String hh="";
        // This affects the display only: hour 0 is shown as 12, so 0:30 appears as "12:30:0".
        // Hours from 13 upward stay as 24-hour values.
        if(hourOfDay ==0){
            hh="12";
        }
        else{
            hh=String.valueOf(hourOfDay);
        }

        reminderTimeInput.setText(hh + ":" + mm + ":0");
    }


    @Override
    public void onDateSelected(String syntaxDate, String displayDate) {
        // syntaxDate is parsed as yyyy-MM-dd and shown as dd MMM yyyy. For example, "2024-03-05"
        // displays as "05 Mar 2024".
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputSdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String dateText;

        if ((syntaxDate != null) && (!syntaxDate.isEmpty())) {
            try {
                Date dateOutput = inputSdf.parse(syntaxDate);
                dateText = (dateOutput != null) ? outputSdf.format(dateOutput) : "No date";

            } catch (ParseException e) {
                e.printStackTrace();
                dateText = "No date";
            }
        } else {
            dateText = "No date";
        }
        reminderDateInput.setText(dateText);
        // The raw picker value is kept even when it failed to parse for display.
        // formatReminderDate then gives today's date for it.
        reminderDate = syntaxDate;
    }
}
