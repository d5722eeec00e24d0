/*
 * Shows the splash layout for two seconds on a worker thread, then finishes itself and opens
 * MainActivity, unless it was already finishing.
 */
package com.zenvevia.advancedtodo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvevia.advancedtodo.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the activity itself, so the intent can be built inside the Thread subclass, where
     * "this" refers to the thread.
     */
    public Context context;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        setContentView(R.layout.activity_splash);
        SplashActivity.this.context = this;

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Thread.sleep on the worker thread, so the UI thread is not blocked during
                    // the delay.
                    sleep(2000);
                    // Left by Back during the delay: the task list is not opened.
                    if (isFinishing()) return;

                    // Finishing before the launch keeps the splash off the back stack.
                    finish();

                    Intent intent = new Intent( SplashActivity.this.context, MainActivity.class);
                    startActivity(intent);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

}
