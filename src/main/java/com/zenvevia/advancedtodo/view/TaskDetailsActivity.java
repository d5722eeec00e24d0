/*
 * Shows one task, chosen by the integer "TaskId" intent extra, for editing. onCreate loads its
 * TaskDetail through TaskDao and fills the text fields and the status and repetition spinners. The
 * save button writes the edited title, description, status and reminder back, and when a time is
 * entered it also schedules the reminder through ReminderScheduler. The date and time callbacks
 * keep reminderDateString and the time field that the save handler later reads. The options menu
 * cancels the stored reminder through cancelReminder and resetReminder, and below Android 10 it
 * writes a one-task PDF.
 */
package com.zenvevia.advancedtodo.view;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.DateSelectionListener;
import app.dialog.DatePickerFragment;
import app.dialog.TimePickerFragment;
import app.dialog.TimeSelectionListener;
import app.database.Reminder;
import app.database.TaskDao;
import app.database.TaskDatabaseHelper;
import app.database.TaskDetail;
import app.database.TaskInfo;
import app.database.TaskStatus;
import app.export.PdfReportGenerator;
import app.reminder.ReminderScheduler;
import app.util.DateHelper;
import app.ui.spinner.TaskDetailsPrioritySpinnerListener;
import app.ui.spinner.TaskDetailsRepeatSpinnerListener;

import com.zenvevia.advancedtodo.R;
import com.zenvevia.advancedtodo.controller.reminderHandler.RemindMeBroadCastReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the date and time selection listeners, so this activity itself is where picked dates
 * and times are applied, through onDateSelected and onTimeSelected.
 */
public class TaskDetailsActivity extends AppCompatActivity implements DateSelectionListener, TimeSelectionListener {

    public EditText taskTitle ;
    public  EditText taskDescription;
    public EditText reminderDate ;
    public EditText reminderTime ;
    public  EditText statusNote ;
    /**
     * Read from the intent in onCreate and used for loading, saving, the alarm request code and
     * the reminder row update.
     */
    public int taskId;
    public Spinner statusSpinner;
    public Spinner repeatReminderSpinner;
    public Button saveChanges;
    public Button cancel;
    /**
     * Index into reminderRepeatTiming; the save handler stores it as the reminder's repeatTime
     * string and passes it to scheduleReminder, and 0 makes the alarm type "1". In the shown code
     * only resetReminder writes it, while the repeat spinner's listener is given this activity.
     */
    public int repeatTime=0;


    /**
     * Reminder date in yyyy-MM-dd form, kept apart from the reminderDate field, which shows it as
     * dd MMM yyyy or as placeholder text; set from the loaded task and by onDateSelected, and left
     * unchanged by resetReminder.
     */
    public String reminderDateString = "";
    /**
     * Status index into statuses: 1 (Finished) makes the save set endDate to today, and any other
     * value writes an end date of a single space.
     */
    public int taskStatus = 0;

    /**
     * Summary text built once in onCreate; its Status line shows taskStatus as it is at that
     * moment, not the loaded statusMark.
     */
    public String taskDetailsStrings="";


    /**
     * 0 while the cancel-reminder action may still run, set to 1 once it has; at 1
     * onCreateOptionsMenu hides the action and onOptionsItemSelected ignores it.
     */
    public int reminderCancelled = 0 ;

    public TaskDetail taskDetail = new TaskDetail();

    /**
     * Spinner positions match status marks (0 placeholder, 1 Finished, 2 Pending), so the loaded
     * statusMark is used directly as the selection.
     */
    public final String[] statuses =
            new String[]{"-Select task status-","Finished","Pending"};

    /**
     * The position is the repeat index stored in the reminder; position 0 stands for a one-off
     * alarm.
     */
    public final String[] reminderRepeatTiming =
            new String[]
                    {"-No Repetition-","Every 15 minutes","Every thirty minutes ",
                            "Every one hour", "Every two hour", "Every day"};



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);


        taskTitle = findViewById(R.id.edtEditTaskTitle);
        taskDescription = findViewById(R.id.edtEditTaskDescription);
        reminderDate = findViewById(R.id.edtEditReminderDate);
        reminderTime = findViewById(R.id.edtEditReminderTime);
        statusNote = findViewById(R.id.edtEditStatusNote);

        repeatReminderSpinner = findViewById(R.id.spnrEditRepeatReminder);
        statusSpinner = findViewById(R.id.spnrEditTaskStatus);

        saveChanges = findViewById(R.id.btnSave);
        cancel = findViewById(R.id.btnCancel);

        repeatReminderSpinner.setOnItemSelectedListener(new TaskDetailsRepeatSpinnerListener(this));
        statusSpinner.setOnItemSelectedListener(new TaskDetailsPrioritySpinnerListener(this));

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // getInt returns 0 when the "TaskId" key is absent, and that id is then loaded.
        taskId  = extras.getInt("TaskId");
        taskDetail = TaskDao.INSTANCE.loadTaskDetail(this,taskId);
        // A task without a status row shows status 0 and no note, as loadStatus gives it.
        if (taskDetail.status == null) taskDetail.status = new TaskStatus();


        taskTitle.setText(taskDetail.taskInfo.title);
        taskDescription.setText(taskDetail.taskInfo.description);

        // Show the stored yyyy-MM-dd date as "dd MMM yyyy"
        String storedReminderDate = taskDetail.reminder.reminderDate;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String displayDate = "No date";
        // A null, empty or unparsable stored date shows "No date"; only a parse error is printed.
        if (storedReminderDate != null && !storedReminderDate.isEmpty()) {
            try {
                Date parsedDate = df.parse(storedReminderDate);
                if (parsedDate != null) {
                    displayDate = fmt.format(parsedDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        reminderDate.setText(displayDate);
        reminderTime.setText(taskDetail.reminder.reminderTime);
        statusNote.setText(taskDetail.status.note);

        // The raw yyyy-MM-dd value is kept so that saving without picking a new date writes the
        // same date back.
        reminderDateString = taskDetail.reminder.reminderDate;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_item,
                statuses);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);

        if(taskDetail.status.statusMark < 1){
            statusSpinner.setSelection(0);
        }else {
            statusSpinner.setSelection(taskDetail.status.statusMark);
        }
        statusSpinner.setSelection(taskDetail.status.statusMark);


        ArrayAdapter<String> repeatReminderAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item,
                reminderRepeatTiming);
        repeatReminderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatReminderSpinner.setAdapter(repeatReminderAdapter);

        // The stored repeatTime must be a decimal string, as the save handler writes it, or
        // parseInt throws NumberFormatException here; for example "3" selects "Every one hour".
        if(Integer.parseInt(taskDetail.reminder.repeatTime) < 1){
            repeatReminderSpinner.setSelection(0);
        }else {
            repeatReminderSpinner.setSelection(Integer.parseInt(taskDetail.reminder.repeatTime));
        }

        // An end date that is null, empty or a single space counts as none, matching the single
        // space the save handler writes for unfinished tasks, so the End Task line is left out.
        if(taskDetail.taskInfo.endDate != null && !taskDetail.taskInfo.endDate.equals(" ") && !taskDetail.taskInfo.endDate.isEmpty()){

            taskDetailsStrings = taskDetailsStrings +
                    "Title: "+ taskDetail.taskInfo.title
                    + "\n Details: "+taskDetail.taskInfo.description
                    +"\n Status: "+ taskStatus
                    +"\n Status note: "+taskDetail.status.note
                    +"\n End Task: "+taskDetail.taskInfo.endDate+"\n";

        }else{

            taskDetailsStrings = taskDetailsStrings +
                    "Title: "+ taskDetail.taskInfo.title
                    + "\n Details: "+taskDetail.taskInfo.description
                    +"\n Status: "+ taskStatus
                    +"\n Status note: "+taskDetail.status.note+"\n";

        }


        saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each save builds new TaskInfo, Reminder and TaskStatus objects from the current
                // screen state instead of editing the loaded taskDetail.
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.taskId = taskId;
                taskInfo.title = taskTitle.getText().toString();
                taskInfo.description = taskDescription.getText().toString();

                if(taskStatus == 1){
                    // getDateAfterDays(0) gives today's date as the finish date of a task marked
                    // Finished.
                    taskInfo.endDate = DateHelper.INSTANCE.getDateAfterDays(0);
                }else{
                    taskInfo.endDate =" ";
                }

                Reminder reminder = new Reminder();

                reminder.taskId = taskId ;
                reminder.repeatTime = "" + repeatTime;
                // alarmId and jobId are written as a single space, and alarmType starts at "0";
                // the reminder branch below replaces it with "1" or "2".
                reminder.alarmId = " ";
                reminder.alarmType = "0";
                reminder.jobId = " ";

                TaskStatus status = new TaskStatus();
                status.statusMark = taskStatus ;
                status.note = statusNote.getText().toString();


                // An empty title skips all saving and shows a dialog, leaving the activity open.
                if (!taskTitle.getText().toString().isEmpty()) {
                    try {

                        // A non-empty time text means a reminder is wanted; after resetReminder
                        // the text is empty and only the hint shows.
                        if(reminderTime.getText().toString() != null &&  !reminderTime.getText().toString().isEmpty() ){

                            Date parsedDate = null;

                            if (reminderDateString != null && !reminderDateString.isEmpty()) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                try {
                                    parsedDate = new Date();
                                    // If parsing throws, parsedDate keeps the current instant
                                    // set just before it, so the saved date falls back to today.
                                    // With an empty or null string it stays null and an empty date
                                    // is saved.
                                    parsedDate = df.parse(reminderDateString);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }


                            // The parsed date is formatted back to yyyy-MM-dd, and that one string
                            // becomes both the task's start date and the reminder date.
                            SimpleDateFormat fmt= new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                            String dateReminderString = "";
                            if(parsedDate != null){
                                dateReminderString = fmt.format(parsedDate);
                            }

                            taskInfo.startDate = dateReminderString;
                            reminder.reminderDate = dateReminderString;


                            reminder.reminderTime = reminderTime.getText().toString();

                            TaskDetail taskDetail = new TaskDetail();
                            taskDetail.taskInfo = taskInfo;
                            taskDetail.reminder = reminder;
                            taskDetail.status = status;


                            // reminder is the same object that taskDetail holds, so setting
                            // alarmType here still reaches updateTaskDetail: "1" for a single
                            // alarm when repeatTime is "0", "2" otherwise, e.g. repeat index 2
                            // gives "2".
                            if(reminder.repeatTime.equals("0")){
                                reminder.alarmType="1";

                            }else{
                                reminder.alarmType="2";

                            }


                            // The reminder is stored before it is scheduled; scheduleReminder gets
                            // the raw reminderDateString and time text, not the reformatted date
                            // string.
                            TaskDao.INSTANCE.updateTaskDetail(TaskDetailsActivity.this, taskDetail);

                            //Initialises repeating job or delayed job
                            ReminderScheduler.INSTANCE.scheduleReminder(TaskDetailsActivity.this.getApplicationContext(),
                                    reminderTime.getText().toString(),
                                    reminderDateString,
                                    taskId,repeatTime);





                        }

                        else{

                            // Without a time the date string is stored as it is and alarmType
                            // stays "0".
                            taskInfo.startDate = reminderDateString;
                            reminder.reminderDate = reminderDateString;

                            reminder.alarmType = "0";

                            Toast.makeText(TaskDetailsActivity.this, "No reminder set for task.", Toast.LENGTH_LONG).show();

                            TaskDetail taskDetail = new TaskDetail();
                            taskDetail.taskInfo = taskInfo;
                            taskDetail.reminder = reminder;
                            taskDetail.status = status;
                            TaskDao.INSTANCE.updateTaskDetail(TaskDetailsActivity.this, taskDetail);
                        }


                    }catch (IllegalArgumentException e) {
                        // An IllegalArgumentException from the steps above is only printed, and
                        // the lines below still return to MainActivity.
                        e.printStackTrace();
                    }
                    // Every save with a title ends by starting MainActivity and finishing this
                    // activity.
                    startActivity(new Intent(TaskDetailsActivity.this, MainActivity.class));
                    finish();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailsActivity.this);
                    builder.setMessage("Please enter task title.");
                    builder.create().show();

                }

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the activity without writing anything.
                finish();

            }
        });

    }

    @Override
    public void onDateSelected(String date, String day)
    {
       // Show the selected yyyy-MM-dd date as "dd MMM yyyy"
       SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
       SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.US);
       String displayDate = "No date";
       // A date not in yyyy-MM-dd form shows "No date", yet the raw value is still stored in
       // reminderDateString below.
       if (date != null && !date.isEmpty()) {
           try {
               Date parsedDate = df.parse(date);
               if (parsedDate != null) {
                   displayDate = fmt.format(parsedDate);
               }
           } catch (ParseException e) {
               e.printStackTrace();
           }
       }
       reminderDate.setText(displayDate);
       reminderDateString = date;
    }
    /**
     * Opens the date picker with the framework fragment manager under the tag "datePicker"; the
     * View argument is not used.
     */
    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(this.getFragmentManager(), "datePicker");
    }

    /**
     * Opens the time picker the same way under the tag "timePicker".
     */
    public void showTimePickerDialog(View v) {
        TimePickerFragment timePicker = new TimePickerFragment();
        timePicker.show(this.getFragmentManager(), "timePicker");
    }

    /**
     * Writes hour:minute:0 with the minute zero-padded, as the add form stores it. For example
     * (0, 30) gives "0:30:0" and (13, 5) gives "13:05:0".
     */
    @Override
    public void onTimeSelected(int hour, int minute) {
        String strHour = ""+hour;
        String strMinute = ""+minute;


        if(minute<10){
            strMinute = "0"+minute;
        }

        reminderTime.setText(strHour+":"+strMinute+":"+0);


    }

    /**
     * Clears the reminder inputs on screen without touching the database; onOptionsItemSelected
     * pairs it with clearReminder.
     */
    public final void resetReminder(){
        // "time" is a hint, so saving after a reset takes the no-reminder branch.
        reminderTime.setText("");
        reminderTime.setHint("time");
        reminderTime.setTextColor(getResources().getColor(R.color.black_overlay, this.getTheme()));

        // The date field gets placeholder text, but reminderDateString keeps its old value, so a
        // later save stores that old date as the start date with no reminder.
        reminderDate.setText("Edit reminder date");
        reminderDate.setTextColor(getResources().getColor(R.color.black_overlay, this.getTheme()));

        // With the index back at 0, the next save stores repeatTime "0".
        repeatTime = 0;
        repeatReminderSpinner.setSelection(0);

    }

    /**
     * Stops this task's pending alarm and sets its stored alarm type to "0", first through
     * updateReminderAlarmType and then by a direct update of the TASKREMINDERINFO row.
     */
    private void cancelReminder(){


        // The task id serves as the PendingIntent request code. AlarmManager.cancel only matches
        // an alarm registered with the same request code, FLAG_IMMUTABLE and an equal intent for
        // RemindMeBroadCastReceiver.
        final int REQUEST_NOTIFY = taskId;

        Intent intent = new Intent(TaskDetailsActivity.this, RemindMeBroadCastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_NOTIFY, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pendingIntent);

        // Only alarmType is set on this Reminder; the task id is passed separately.
        Reminder reminder = new Reminder();
        reminder.alarmType = "0";

        TaskDao.INSTANCE.updateReminderAlarmType(this.getApplicationContext(),reminder, REQUEST_NOTIFY);

        Toast.makeText(this, "The reminder is cancelled.", Toast.LENGTH_LONG).show();

        // Mark the stored reminder of this task as having no alarm
        TaskDao taskDao = TaskDao.INSTANCE;
        // The new helper is stored in the DAO's shared helper field and also used here.
        TaskDatabaseHelper databaseHelper = taskDao.helper = new TaskDatabaseHelper(this);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // The update runs only when hasReminder reports a row and matches by task id; the
            // database is closed in finally whether it ran, was skipped or threw.
            if (taskDao.hasReminder(this, taskId)) {
                ContentValues values = new ContentValues();
                values.put("TASKREMINDERINFO_TASK_ALARM_TYPE", "0");
                database.update("TASKREMINDERINFO", values,
                        "TASKREMINDERINFO_TASKID= " + taskId, null);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_task_details, menu);

        final MenuItem cancelReminder = menu.findItem(R.id.action_cancel_reminder);

        // Values other than 0 and 1 leave the item as inflated.
        if(reminderCancelled==0){
            cancelReminder.setVisible(true);
        }else if(reminderCancelled ==1){
            cancelReminder.setVisible(false);
        }
        final int currentApiVersion = Build.VERSION.SDK_INT;
        final MenuItem generatePdf = menu.findItem(R.id.action_pdf_task);
        // The PDF action is offered only below API 29, the same cutoff TaskOfTheDayActivity uses
        // for its button.
        if(currentApiVersion>=Build.VERSION_CODES.Q){
            generatePdf.setVisible(false);
        }else {

            generatePdf.setVisible(true);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel_reminder:
                // The action runs at most once per activity instance, because both branches set
                // reminderCancelled to 1.
                if (reminderCancelled == 0) {

                    // The task is reloaded, so the choice rests on the stored alarmType and not on
                    // the screen fields.
                    TaskDetail taskDetail = TaskDao.INSTANCE.loadTaskDetail(this,taskId);

                    if (taskDetail.reminder.alarmType.equals("0")) {
                        Toast.makeText(this, "The reminder is not set for the task.", Toast.LENGTH_LONG).show();
                        reminderCancelled = 1;

                        resetReminder();


                    } else {

                        // Only a stored alarmType other than "0" leads to cancelling the
                        // AlarmManager alarm.
                        cancelReminder();
                        reminderCancelled = 1;

                        resetReminder();

                    }
                    // clearReminder runs in both branches, after the on-screen reset.
                    TaskDao.INSTANCE.clearReminder(this,taskId);

                    // Makes onCreateOptionsMenu run again, which now hides the cancel item.
                    invalidateOptionsMenu();
                }
                return true;

            case R.id.action_pdf_task:
                // Without the storage permission this branch only requests it, with request code
                // 1, and creates no report.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} , 1);

                }else{

                    // The generator's document is reset before each report, as in
                    // TaskOfTheDayActivity.
                    PdfReportGenerator.INSTANCE.resetDocument();

                    // The report is built from the stored task, so unsaved edits on screen are not
                    // in it.
                    TaskDetail taskDetail = TaskDao.INSTANCE.loadTaskDetail(this,taskId);

                    ArrayList<TaskDetail> taskDetails = new ArrayList<>();
                    taskDetails.add(taskDetail);

                    // Passed as the fileName argument of generateReport; for a single task it is
                    // always "Task_TodoTask".
                    String fileName = "Task_TodoTask";
                    boolean pdfCreated = PdfReportGenerator.INSTANCE.generateReport(this,
                            taskDetails,
                            fileName);
                    if(pdfCreated){
                        Toast.makeText(this, "Pdf is created.", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "Pdf is not created.", Toast.LENGTH_SHORT).show();
                    }

                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
