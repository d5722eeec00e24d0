package com.zenvevia.advancedtodo.controller.reminderHandler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenvevia.advancedtodo.R;

/**
 * Receives the alarm that ReminderScheduler sets and posts the task's notification. The
 * notification id is the task id, so it can be cancelled when the task is deleted.
 */
public class RemindMeBroadCastReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "TaskReminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Task reminders", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(intent.getStringExtra("TaskTitle"))
                .setAutoCancel(true);
        notificationManager.notify(intent.getIntExtra("TaskId", 0), builder.build());
    }
}
