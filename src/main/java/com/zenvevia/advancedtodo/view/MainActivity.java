/*
 * Shows the saved tasks in a RecyclerView and lets the user add a task from spoken text, filter
 * the list from a navigation drawer, share it as text, export it as a PDF and delete a task after
 * a spoken "yes". The filterMode field is the shared state behind most of this. The drawer items
 * set it, and refreshTaskList, shareTasks and the PDF branch read it to pick which DAO query to
 * run. Speech recognition is launched by startVoiceInput with a request code, and onActivityResult
 * branches on that code: 0 fills the voice text box, 1 runs a retry loop kept in shared
 * preferences, and 2 answers a delete confirmation. Text-to-speech is created in onCreate,
 * configured in onInit, stopped in onPause and shut down in onDestroy, and data goes through the
 * TaskRepository and TaskDao singletons.
 */
package com.zenvevia.advancedtodo.view;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DatePickerFragment;
import app.dialog.DateSelectionListener;
import app.dialog.TaskListListener;
import app.database.Reminder;
import app.database.TaskDao;
import app.database.TaskDetail;
import app.database.TaskInfo;
import app.database.TaskStatus;
import app.export.PdfReportGenerator;
import app.repository.TaskRepository;

import com.zenvevia.advancedtodo.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
                          implements NavigationView.OnNavigationItemSelectedListener,
                                    TextToSpeech.OnInitListener,
                                    TaskListListener,
                                    DateSelectionListener {

    /**
     * Created in onCreate with this activity as its init listener, given its language in onInit
     * and shut down in onDestroy; the delete and retry prompts speak through it.
     */
    public TextToSpeech textToSpeech=null;
    /**
     * Working list shared by several paths. The PDF branch fills it from the DAO before
     * buildTaskItems reads it, and onTaskListReady replaces it with the list handed over by the
     * task list, so the delete in onActivityResult can index into it.
     */
    public ArrayList<TaskInfo> taskList = new ArrayList<>();
    public RecyclerView taskRecyclerView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Position in taskList of the task waiting for a spoken delete confirmation; set in
     * onTaskListReady and read when request code 2 returns.
     */
    public int selectedTaskIndex;
    public AppCompatTextView emptyMessageView;
    public LinearLayoutCompat voiceInputLayout;
    public FloatingActionButton voiceAddButton;
    public AppCompatEditText voiceEditText;
    public AppCompatImageView voiceOkButton;
    public AppCompatImageView voiceCancelButton;
    public ProgressBar progressBar;
    /**
     * Picked date as a yyyy-MM-dd string, set by onDateSelected; while it is empty, the date-based
     * queries in shareTasks and the PDF export run with an empty query date.
     */
    public String selectedDate="";
    /**
     * Current list filter: 0 all, 1 finished, 2 pending, 4 the picked date. shareTasks also
     * accepts 3, and the PDF export has no case for it.
     */
    public int filterMode =0;
    /**
     * Base name handed to the PDF generator. Each filter overwrites it, and for the date filter it
     * becomes the first task's start date followed by "_TodoTask".
     */
    public String pdfFileName = "All_TodoTask";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

//        Toolbar
        Toolbar toolbar = findViewById( R.id.toolbar );

//        for tasks in recyclerview
        taskRecyclerView = findViewById( R.id.taskRecyclerView );
        // Vertical, non-reversed list of task rows.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.scrollToPosition(300);
        taskRecyclerView.setLayoutManager( layoutManager );

//        voice input elements
        voiceAddButton = findViewById(R.id.fabVoiceAdd);
        voiceEditText = findViewById(R.id.edtVoiceTaskText);
        voiceCancelButton = findViewById(R.id.btnVoiceTaskCancel);
        voiceOkButton = findViewById(R.id.btnVoiceTaskOk);
        voiceInputLayout = findViewById(R.id.lnrlytVoiceTaskText);
        progressBar = findViewById(R.id.prgsbrMain);
        progressBar.setVisibility(View.GONE);
        emptyMessageView = findViewById(R.id.txtTaskEmptyMessage);

//        text to speech
        if(textToSpeech==null){
            textToSpeech=new TextToSpeech(this,this);
        }

        emptyMessageView.setText(" ");

//        refresh the list
        refreshTaskList();

        voiceInputLayout.setVisibility(View.GONE);

//        add new task FAB
        FloatingActionButton fab = findViewById( R.id.fab );
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refreshActivity runs straight after startActivity returns, so the list is
                // reloaded from the database with the current filterMode at that moment.
                Intent intent = new Intent(MainActivity.this, AddTaskActivity.class);
                startActivity(intent);
                refreshActivity(MainActivity.this);
            }
        });

//        click events to add new task using voice input
        voiceAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyMessageView.setText(" ");
                // Request code 0 makes onActivityResult copy the recognised text into
                // voiceEditText. The input row is shown so the user can edit the text before
                // pressing OK.
                startVoiceInput(0);
                voiceInputLayout.setVisibility(View.VISIBLE);
            }
        });

//        adding task ok button using voice input
        voiceOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected with an alert; text made only of spaces passes
                // this check and is saved as a title.
                if( ! voiceEditText.getText().toString().isEmpty()) {

                    String taskTitle = voiceEditText.getText().toString();
//                    set task data from voice input
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.title = taskTitle;
                    // Start date is today in yyyy-MM-dd with the device locale; the end date and
                    // description stay empty for voice-added tasks.
                    taskInfo.startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
                    taskInfo.endDate = "";
                    taskInfo.description = "";

//                   set notification data from voice input
                    Reminder taskNotification = new Reminder();
                    // The reminder is dated today with an empty time and empty ids, and both
                    // repeatTime and alarmType are the string "0".
                    taskNotification.reminderDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
                    taskNotification.reminderTime = "";
                    taskNotification.repeatTime = "0";
                    taskNotification.alarmId = "";
                    taskNotification.jobId = "";
                    taskNotification.alarmType = "0";

//                   status data
                    TaskStatus taskStatus = new TaskStatus();
                    // A new task starts with status mark 0 and an empty note.
                    taskStatus.statusMark = 0;
                    taskStatus.note = "";


                    if(!taskTitle.isEmpty()) {
//                        add task, reminder, status info into db
                        TaskRepository taskRepository = TaskRepository.INSTANCE;
                        // Hands the task, its reminder and its status together to the repository
                        // singleton for storage.
                        taskRepository.insertTask( MainActivity.this, taskInfo, taskNotification, taskStatus);
                    }
                    else {
//                        show message for task title
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("Please enter task title.");
                        builder.create().show();
                    }

//                  show the updated list
                    emptyMessageView.setText(" ");
                    // Resetting to filter 0 makes the reload show all tasks, so the new task is
                    // listed whatever filter was active before.
                    filterMode =0;
                    refreshTaskList();

                    // Hides the row and clears the text so the next voice entry starts empty.
                    voiceInputLayout.setVisibility(View.GONE);
                    voiceEditText.setText("");
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Please enter task title.");
                    builder.create().show();
                }
            }
        });

//        if user do not want to save voice input
        voiceCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                hide the voice input elements
                voiceEditText.setText("");
                voiceInputLayout.setVisibility(View.GONE);
            }
        });

//        Navigation view with toggle bar -drawer
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        // Ties the drawer to the toolbar's navigation button. syncState sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById( R.id.nav_view );
        // Q is API level 29.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            navigationView.getMenu().findItem( R.id.nav_pdf).setVisible(false);
        }
        else{
            navigationView.getMenu().findItem( R.id.nav_pdf).setVisible(true);
        }
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected( item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected( MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_AllTasks) {
            filterMode=0;
            showTasksForFilter(filterMode);
        } else if (id == R.id.nav_Finished) {
            filterMode=1;
            showTasksForFilter(filterMode);
        } else if (id == R.id.nav_pending) {
            filterMode=2;
            showTasksForFilter(filterMode);
        } else if (id == R.id.nav_calendar) {
            // Set before a date is chosen; onDateSelected sets it again once a non-empty result
            // loads.
            filterMode=4;
            
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.show(getFragmentManager(), "datePicker");
        } else if (id == R.id.nav_whatsapp) {
            shareTasks(0);
        } else if (id == R.id.nav_email) {
            shareTasks(1);
        } else if(id == R.id.nav_pdf){
//            get all tasks details
            TaskDao taskDao = TaskDao.INSTANCE;

            ArrayList<TaskDetail> tasks = new ArrayList<>();
            // A filterMode without a case here, such as 3, leaves tasks empty, so the "Pdf is not
            // created." branch runs.
            switch (filterMode){

                case 0:
                    // A null list skips sorting and leaves tasks empty; otherwise the tasks are
                    // sorted by date and then expanded into TaskDetail records.
                    taskList =  taskDao.loadAllTasks(this);
                    if (taskList != null) {
                        TaskRepository repos = TaskRepository.INSTANCE;
                        repos.sortByDate(taskList);
                        tasks = buildTaskItems();
                        pdfFileName = "All_TodoTask" ;
                    }
                    break;
                case 1:
                    taskList =  taskDao.loadTasksByStatus(this,1);
                    if (taskList != null) {
                        TaskRepository repos = TaskRepository.INSTANCE;
                        repos.sortByDate(taskList);
                        tasks = buildTaskItems();
                        pdfFileName = "All_Finished_TodoTask" ;
                    }
                    break;
                case 2:
                    taskList =  taskDao.loadTasksByStatus(this,2);
                    if (taskList != null) {
                        TaskRepository repos = TaskRepository.INSTANCE;
                        repos.sortByDate(taskList);
                        tasks = buildTaskItems();
                        pdfFileName = "All_Pending_TodoTask" ;
                    }
                    break;
                case 4:
//                    get all tasks details
                    Date parsedDate= null;
                    // Parsing the picked date and formatting it back gives a padded yyyy-MM-dd
                    // query string, because SimpleDateFormat parses leniently by default. If parse
                    // throws, parsedDate keeps the new Date() assigned just before it, so the
                    // query falls back to today. An empty selectedDate gives an empty query date.
                    if(selectedDate!=null && !selectedDate.isEmpty()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        try {
                            parsedDate = new Date();
                            parsedDate= sdf.parse(selectedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String queryDate = (parsedDate!=null) ? sdf2.format(parsedDate) :"";

                    // Loads the tasks whose start date matches queryDate.
                    taskList =  taskDao.loadTasksByStartDate(this,queryDate);
                    TaskRepository repos = TaskRepository.INSTANCE;
                    repos.sortByDate(taskList);
                    tasks = buildTaskItems();
                    if(!tasks.isEmpty()) {
                        // The file name comes from the start date of the first task after sorting.
                        pdfFileName = tasks.get(0).taskInfo.startDate + "_TodoTask" ;
                    }
                    break;

            }

//            generate pdf
            if (!tasks.isEmpty()) {
                // When the storage permission is missing, this click only requests it, with
                // request code 1, and writes no PDF.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                else {
                    PdfReportGenerator pdfReportGenerator = PdfReportGenerator.INSTANCE;
                    // The generator is a shared singleton, so it is reset before each report is
                    // built.
                    pdfReportGenerator.resetDocument();
                    String strMessage="Pdf is not created.";
                    // The boolean returned by generateReport picks the toast text.
                    if(pdfReportGenerator.generateReport(this, tasks,pdfFileName)){
                        strMessage="Pdf is created.";
                    }
                    Toast.makeText( this, strMessage, Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // An empty result hides the list and shows the empty message, whichever filter was
                // active.
                Toast.makeText( this, "Pdf is not created.", Toast.LENGTH_SHORT).show();
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText("No plans for date!");
                taskRecyclerView.setVisibility(View.GONE);
            }
        }

        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks the repository for an adapter for filterMode, with 1 as the second argument and an
     * empty date. A null adapter means there is nothing to show, so the list is hidden and the
     * message is shown. Because the date argument is always empty here, only onDateSelected passes
     * a picked date.
     */
    public final void refreshTaskList(){
        TaskRepository taskRepository = TaskRepository.INSTANCE;
        RecyclerView.Adapter taskAdapter=taskRepository.loadTaskAdapter(MainActivity.this , 1,filterMode, "");
        if(taskAdapter!= null) {
            taskRecyclerView.setVisibility(View.VISIBLE);
            taskRecyclerView.setAdapter( taskAdapter );
            // Must come after setAdapter, because scheduleListAnimation calls notifyDataSetChanged
            // on the adapter it finds.
            scheduleListAnimation(taskRecyclerView);

            emptyMessageView.setText(" ");
        }
        else{
//            hide the recyclerview
            taskRecyclerView.setVisibility(View.GONE);
            emptyMessageView.setText("No plans for the date!");
        }
    }

    /**
     * Sets the slide-from-bottom layout animation, tells the adapter that all data changed so
     * every row is laid out again, and schedules the animation to play on that next layout. The
     * view must already have an adapter.
     */
    public final void scheduleListAnimation(RecyclerView taskRecyclerView) {
        taskRecyclerView.setLayoutAnimation(
                AnimationUtils.loadLayoutAnimation(
                        taskRecyclerView.getContext(), R.anim.layout_animation_slide_from_bottom));
        taskRecyclerView.getAdapter().notifyDataSetChanged();
        taskRecyclerView.scheduleLayoutAnimation();
    }

    /**
     * Works like refreshTaskList but for the given filter, and adds 2000 ms add and remove item
     * animations. The progress bar is shown and hidden within this one call on the main thread.
     */
    public final void showTasksForFilter(int filterOption) {
        progressBar.setVisibility(View.VISIBLE);
        TaskRepository taskRepository = TaskRepository.INSTANCE;
        RecyclerView.Adapter taskAdapter=taskRepository.loadTaskAdapter(MainActivity.this , 1,filterOption, "");
        if(taskAdapter!= null) {
            taskRecyclerView.setVisibility(View.VISIBLE);

            taskRecyclerView.setAdapter( taskAdapter );

            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(2000);
            itemAnimator.setRemoveDuration(2000);
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_slide_from_bottom);
            // scheduleListAnimation loads and sets the same layout animation again before
            // scheduling it.
            taskRecyclerView.setLayoutAnimation(controller);
            taskRecyclerView.setItemAnimator(itemAnimator);
            scheduleListAnimation(taskRecyclerView);

//            hide the progress bar
            progressBar.setVisibility(View.GONE);
            emptyMessageView.setText("");
        }
        else{
//          hide the recyclerview
            taskRecyclerView.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText("No plans for the date!");

//          hide the progress bar
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Builds numbered text for the tasks of the current filterMode and sends it: option 0 through
     * a single named app package, option 1 through an email app. For two tasks the text reads "1.
     * <title>" and " Description: <description>" followed by a blank line, then "2. ..." in the
     * same shape. When the text stays empty, nothing is sent for either option.
     */
    public final void shareTasks( int option){
//        get all tasks details
        TaskDao taskDao = TaskDao.INSTANCE;
        String strTaskInfo = "";
        ArrayList<TaskInfo> tasks;
        switch (filterMode){

            case 0:
                tasks =  taskDao.loadAllTasks(this);
                if (tasks != null && !tasks.isEmpty()) {
                    int counter=0;
                    for (TaskInfo taskInfo : tasks) {
                        counter +=1;
                        strTaskInfo += counter + ". " + taskInfo.title + "\n" +
                                " Description: " + taskInfo.description + "\n" +
                                "\n";
                    }
                }
                break;
            case 1:
                // The filterMode value itself is passed as the status code, so filters 1, 2 and 3
                // query status 1, 2 and 3.
                tasks =  taskDao.loadTasksByStatus(this,filterMode);
                if (tasks != null && !tasks.isEmpty()) {
                    int counter=0;
                    for (TaskInfo taskInfo : tasks) {
                        counter +=1;
                        strTaskInfo += counter + ". " + taskInfo.title + "\n" +
                                " Description: " + taskInfo.description + "\n" +
                                "\n";
                    }
                }
                break;
            case 2:
                tasks =  taskDao.loadTasksByStatus(this,filterMode);
                if (tasks != null && !tasks.isEmpty()) {
                    int counter=0;
                    for (TaskInfo taskInfo : tasks) {
                        counter +=1;
                        strTaskInfo += counter + ". " + taskInfo.title + "\n" +
                                " Description: " + taskInfo.description + "\n" +
                                "\n";
                    }
                }
                break;
            case 3:
                tasks =  taskDao.loadTasksByStatus(this,filterMode);
                if (tasks != null && !tasks.isEmpty()) {
                    int counter=0;
                    for (TaskInfo taskInfo : tasks) {
                        counter +=1;
                        strTaskInfo += counter + ". " + taskInfo.title + "\n" +
                                " Description: " + taskInfo.description + "\n" +
                                "\n";
                    }
                }
                break;
            case 4:
                // Normalises the date the same way as the PDF export: a failed parse falls back to
                // today, and an empty selectedDate gives an empty query date.
                Date parsedDate= null;
                if(selectedDate!=null && !selectedDate.isEmpty()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        parsedDate = new Date();
                        parsedDate= sdf.parse(selectedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String queryDate = (parsedDate!=null) ? sdf2.format(parsedDate) :"";

                tasks =  taskDao.loadTasksByStartDate(this,queryDate);

                if (!tasks.isEmpty()) {
                    int counter=0;
                    for (TaskInfo taskInfo : tasks) {
                        counter +=1;
                        strTaskInfo += counter + ". " + taskInfo.title + "\n" +
                                " Description: " + taskInfo.description + "\n" +
                                "\n";
                    }
                }
                break;
        }

        switch (option){

            case 0://SHARE BY whatsapp
                if(!strTaskInfo.isEmpty()) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The intent is pinned to one package. If that package is not installed,
                    // startActivity throws ActivityNotFoundException, and a long toast reports it.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strTaskInfo );

                    try {
                        startActivity( sendIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText( MainActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                    }
                }

                break;

            case 1: //SHARE via Email
                if(!strTaskInfo.isEmpty()) {
                    // The email body wraps the list between a heading line and a sign-off.
                    strTaskInfo="\nBelow are the tasks planned:\n\n " +  strTaskInfo + "\n\nRegards,\n";

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The recipient and subject are left blank for the user to fill in the mail
                    // app.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strTaskInfo );
                    // The message/rfc822 type limits matches to apps that declare they handle
                    // email.
                    emailIntent.setType("message/rfc822");
                    PackageManager packageManager = getPackageManager();
                    // Checking for a matching activity first shows the install toast instead of
                    // launching an intent that nothing can handle.
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(emailIntent, 0);
                    boolean isIntentSafe = activities.size() > 0;

                    try {
                        if (isIntentSafe) {
                            // The launch uses the application context, which is not an activity,
                            // so FLAG_ACTIVITY_NEW_TASK is required.
                            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(emailIntent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Install an app to send email.",Toast.LENGTH_LONG).show();
                        }
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Makes one loadTaskDetail call per entry of taskList, in list order, so the PDF follows the
     * sort done just before. taskList must be non-null.
     */
    public final ArrayList<TaskDetail> buildTaskItems() {

//        get all tasks details
        ArrayList<TaskDetail> tasks = new ArrayList<>();
        for (TaskInfo taskInfo : taskList) {
//            get task details
            TaskDao taskDao = TaskDao.INSTANCE;
            tasks.add(taskDao.loadTaskDetail(this, taskInfo.taskId));
        }
        return tasks;
    }

//    DELETE CONFIRMATION


    @Override
    public void onTaskListReady( int selectedTaskPosition,  ArrayList<TaskInfo> tasklist) {
        // Invoked with the position and list of the task the user chose to delete. Both are
        // stored, the prompt is spoken with QUEUE_FLUSH so any queued speech is dropped, and then
        // the calling thread sleeps 4 seconds so the prompt can be heard before the recogniser
        // opens with request code 2.
        selectedTaskIndex=selectedTaskPosition;
        taskList=tasklist;
        String confirmationMsg = "Say yes to delete and no to exit.";
        textToSpeech.speak(confirmationMsg,TextToSpeech.QUEUE_FLUSH, null, "DeleteMsg");
        try {
            Thread.sleep(4000);
            startVoiceInput(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mic icon is reset on every result, whatever the request code.
        voiceAddButton.setImageResource(R.drawable.img_voice);
        switch (requestCode) {
            case 0: {
                emptyMessageView.setText(" ");
                // Item 0 of the result list is the recogniser's top match; a cancelled or empty
                // result changes nothing.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    voiceEditText.setText(result.get(0));
                }
                break;
            }

            case 1: {
                // The comparisons are exact and case-sensitive, so "Yes" does not match. A match
                // resets the stored code to 0. Otherwise a stored resltCodeSpeech of 4 ends the
                // loop: it speaks a message and resets both keys. Any other stored code speaks
                // "Try again.", waits one second, relaunches the recogniser and increments
                // counterSpeech.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result.get(0).equals("yes") || result.get(0).equals("no")) {
                        SharedPreferences pref = getSharedPreferences( "todoTaskSharedpreference", MODE_PRIVATE);
                        pref.edit().putInt("resltCodeSpeech", 0).apply();
                    } else {

                        int resultCodeSpeech= getSharedPreferences( "todoTaskSharedpreference", MODE_PRIVATE).getInt("resltCodeSpeech",0);
                        if(resultCodeSpeech==4) {
                            textToSpeech.speak("Try adding task again.", TextToSpeech.QUEUE_FLUSH, null, "EndMsg");
                            SharedPreferences pref = getSharedPreferences( "todoTaskSharedpreference", MODE_PRIVATE);
                            pref.edit().putInt("resltCodeSpeech", 0).apply();
                            // Each edit().apply() writes one key on its own.
                            pref.edit().putInt("counterSpeech", 0).apply();
                        }
                        else{
                            textToSpeech.speak("Try again.", TextToSpeech.QUEUE_FLUSH, null, "ErrorMsg");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The stored code defaults to 0, so with nothing stored the relaunched
                            // result goes to the case 0 branch and fills voiceEditText.
                            int rqCodeSpeech= getSharedPreferences( "todoTaskSharedpreference", MODE_PRIVATE).getInt("resltCodeSpeech",0);
                            startVoiceInput(rqCodeSpeech);
                            int counter= getSharedPreferences( "todoTaskSharedpreference", MODE_PRIVATE).getInt("counterSpeech",0)+1;
                            SharedPreferences pref = getSharedPreferences( "todoTaskSharedpreference", MODE_PRIVATE);
                            pref.edit().putInt("counterSpeech", counter).apply();
                        }

                    }
                    voiceAddButton.setImageResource(R.drawable.img_voice);
                }
                break;
            }
            case 2: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // An exact "yes" deletes the task and "no" leaves it in place. Any other
                    // answer only speaks "Try again." and does not reopen the recogniser.
                    if (result.get(0).equals("yes")) {
                        TaskDao dao = TaskDao.INSTANCE;
                        dao.deleteTasks(MainActivity.this, taskList, selectedTaskIndex);
                        NotificationManager notificationManager = (NotificationManager)getSystemService( NOTIFICATION_SERVICE);
                        // The notification id used is the taskId of the list entry at the index
                        // passed to deleteTasks.
                        notificationManager.cancel(taskList.get(selectedTaskIndex).taskId);
//                        refresh the task list
                        refreshTaskList();
                        Toast.makeText(MainActivity.this, "The task is deleted.", Toast.LENGTH_LONG).show();
                    }
                    else if (result.get(0).equals("no")){

//                        if confirmation code is "no" don't delete
                    } else {
                        String confirmationMsg = "Try again.";
                        textToSpeech.speak(confirmationMsg,TextToSpeech.QUEUE_FLUSH, null, "ErrorMsg");
                    }
                }
                break;
            }
        }
    }

    public void startVoiceInput(int requestCode) {
         // Opens the system recogniser in free-form mode with the device locale. The request code
         // comes back to onActivityResult to choose the branch. A device with no recogniser throws
         // ActivityNotFoundException, which is shown as a toast.
         Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something");
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, "Sorry! Your device doesn\\'t support speech input",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Speech is stopped on every pause; the engine is released in onDestroy, since only
        // onCreate makes it and the prompts after a recogniser's pause still need it.
        if(textToSpeech !=null){
            textToSpeech.stop();
        }
    }

    @Override
    public void onDestroy() {
        if(textToSpeech !=null){
            // Releases the engine before the activity is torn down.
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

        // On success the language is set to US English. Missing language data or an unsupported
        // language is only logged, and no other language is chosen here.
        if (status == TextToSpeech.SUCCESS) {
            int result=textToSpeech.setLanguage(Locale.US);
            if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
                Log.e("TTS","This Language is not supported");
            }
        }
        else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    public void onDateSelected(String selectedDate, String displayDate) {
        // Stores the date, normalises it as the other date paths do, and loads an adapter for
        // filter 4 with that date. A null or empty date is stored and nothing else happens.
        this.selectedDate = selectedDate;
        if(selectedDate!= null && !selectedDate.isEmpty()) {
            TaskRepository taskRepository = TaskRepository.INSTANCE;

            Date parsedDate= null;
            if(this.selectedDate!=null && !this.selectedDate.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    parsedDate = new Date();
                    parsedDate= sdf.parse(this.selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String queryDate = (parsedDate!=null) ? sdf2.format(parsedDate) :"";

            RecyclerView.Adapter taskAdapter=taskRepository.loadTaskAdapter(MainActivity.this , 1,4, queryDate);


            if(taskAdapter!= null) {
                taskRecyclerView.setVisibility(View.VISIBLE);

                taskRecyclerView.setAdapter( taskAdapter );

                RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
                itemAnimator.setAddDuration(2000);
                itemAnimator.setRemoveDuration(2000);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_slide_from_bottom);
                taskRecyclerView.setLayoutAnimation(controller);
                taskRecyclerView.setItemAnimator(itemAnimator);
                scheduleListAnimation(taskRecyclerView);

                // Set only when the adapter is non-null; the drawer branch has already set 4
                // before the picker opened.
                filterMode = 4;
//            stop showing the progress bar
                progressBar.setVisibility(View.GONE);
                emptyMessageView.setText(" ");
            }
            else{
//            Stop showing the progress bar
                progressBar.setVisibility(View.GONE);

//                hide the recyclerview
                taskRecyclerView.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText("No plans for date!");
            }
        }

    }

    /**
     * Static helper that reloads the given activity's list with its current filter.
     */
    public static void refreshActivity(MainActivity activity) {
        activity.refreshTaskList();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
