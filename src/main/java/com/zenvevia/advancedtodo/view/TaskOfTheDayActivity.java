/*
 * Lists the tasks of one day, passed in as a serialized ArrayList<TaskInfo> under the
 * "DateTaskList" extra, in a vertical RecyclerView through TaskSingleDayAdapter. The toolbar title
 * is the first task's startDate, shown as dd MMM yyyy. Below Android 10 a floating button reloads
 * each listed task's full detail through TaskDao and writes them all into one PDF via
 * PdfReportGenerator, once the storage permission is granted. Pressing back also starts
 * MainActivity.
 */
package com.zenvevia.advancedtodo.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.TaskDao;
import app.database.TaskDetail;
import app.database.TaskInfo;
import app.export.PdfReportGenerator;
import app.ui.tasklist.TaskSingleDayAdapter;

import com.zenvevia.advancedtodo.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TaskOfTheDayActivity extends AppCompatActivity {

    /**
     * Replaced in onCreate by the intent's list, which must then be non-null and non-empty, since
     * the title reads element 0.
     */
    public ArrayList<TaskInfo> tasks = new ArrayList<>();

    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity by default, and MainActivity is started after
        // it.
        startActivity(new Intent(TaskOfTheDayActivity.this, MainActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_of_the_day);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle (" ");
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        if(intent != null) {
            tasks = (ArrayList<TaskInfo>) intent.getSerializableExtra("DateTaskList");

        }

        recyclerView = findViewById(R.id.recylrSingleDayAllTasks);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.scrollToPosition(300);
        recyclerView.setLayoutManager(layoutManager);



        // The title date comes from the first task only; the other tasks' dates are not checked.
        String date = tasks.get(0).startDate;
        String convertedDate = "No date";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        // A missing or unparsable date leaves the title as "No date".
        if (date != null && !date.isEmpty()) {
            try {
                java.util.Date dt = df.parse(date);
                if (dt != null) {
                    convertedDate  = fmt.format(dt);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        toolbar.setTitle (convertedDate);

        TaskSingleDayAdapter taskSingleDayAdapter = new TaskSingleDayAdapter(tasks,this);
        recyclerView.setAdapter(taskSingleDayAdapter);


        FloatingActionButton fab = findViewById(R.id.fab);
        final int currentApiVersion = Build.VERSION.SDK_INT;
        // The PDF button is hidden from API 29 on; INVISIBLE keeps its layout space.
        if(currentApiVersion>=Build.VERSION_CODES.Q){
            fab.setVisibility(View.INVISIBLE);
        }else {

            fab.setVisibility(View.VISIBLE);

        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the storage permission the click only requests it, with request code 1.
                if(ContextCompat.checkSelfPermission(TaskOfTheDayActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TaskOfTheDayActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} , 1);

                }else{
                        PdfReportGenerator.INSTANCE.resetDocument();

                        ArrayList<TaskDetail> taskDetails = new ArrayList<>();
                        String fileName = "_TodoTask";
                    boolean pdfCreated = false;

                        if (!tasks.isEmpty()){

                            for(TaskInfo task: tasks) {
                                 final TaskDetail taskDetail = TaskDao.INSTANCE.loadTaskDetail(TaskOfTheDayActivity.this,
                                        task.taskId);
                                 taskDetails.add(taskDetail);
                                 // Each pass overwrites fileName, so the last task's stored
                                 // startDate names the file: a yyyy-MM-dd startDate gives that
                                 // date followed by "_TodoTask".
                                 fileName = taskDetail.taskInfo.startDate+"_TodoTask";
                            }

                            pdfCreated = PdfReportGenerator.INSTANCE.generateReport(TaskOfTheDayActivity.this,
                                    taskDetails, fileName);

                            // A failed generation shows no toast; the "not created" message
                            // appears only for an empty list.
                            if(pdfCreated){

                                Toast.makeText(TaskOfTheDayActivity.this, "Pdf is created.", Toast.LENGTH_SHORT).show();

                            }
                        }else{
                            Toast.makeText(TaskOfTheDayActivity.this, "Pdf is not created.", Toast.LENGTH_SHORT).show();

                        }



                }

            }
        });

    }
}
