/*
 * Turns a scheduled job into a shown notification. onStartJob reads the notification fields from
 * the job's extras using NotificationSchedulerKeys and passes them to Notifier.showNotification,
 * finishing synchronously. isServiceAvailable lets NotificationScheduler decide whether jobs can
 * be used, by checking that this service resolves through the package manager.
 */
package com.king.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PersistableBundle;

import com.king.logging.Logging;

import java.util.List;

import static com.king.notification.NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME;
import static com.king.notification.NotificationSchedulerKeys.KEY_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_MEDIA_PATH;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE_KEY;
import static com.king.notification.NotificationSchedulerKeys.KEY_TRACKING_TYPE;

public class JobSchedulerService extends JobService {

    private final static String TAG = JobSchedulerService.class.getSimpleName();

    /**
     * Guard flag checked by isServiceAvailable; the result itself is kept in isServiceAvailable,
     * which starts as true.
     */
    private static boolean isServiceAvailableChecked = false;
    private static boolean isServiceAvailable = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Logging.logInfo(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logging.logInfo(TAG, "onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logging.logInfo(TAG, "Got job " + params.getJobId());
        PersistableBundle extras = params.getExtras();
        String message = extras.getString(KEY_MESSAGE.toString());
        String msgId = extras.getString(KEY_MESSAGE_ID.toString());
        // A job without a message shows nothing. Other fields may be null and are passed through
        // as they are, with the id defaulting to 0.
        if (message != null) {
            Notifier.showNotification(
                    this,
                    extras.getInt(KEY_ID.toString(), 0),
                    extras.getString(KEY_ACTIVITY_CLASS_NAME.toString()),
                    extras.getString(KEY_TITLE.toString()),
                    message,
                    extras.getString(KEY_TRACKING_TYPE.toString()),
                    msgId,
                    extras.getString(KEY_TITLE_KEY.toString()),
                    true,
                    extras.getString(KEY_MEDIA_PATH.toString()));
        }
        // Returning false tells the system the work is already done, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }

    public static boolean isServiceAvailable(Context context) {
        if (!isServiceAvailableChecked) {
            // Resolves an explicit intent for this class. An empty list means the service cannot
            // be resolved, and NotificationScheduler then uses AlarmScheduler instead.
            List<ResolveInfo> info = context.getPackageManager().queryIntentServices(new Intent(context, JobSchedulerService.class), PackageManager.MATCH_DEFAULT_ONLY);
            isServiceAvailable = info.size() > 0;
            Logging.logInfo(TAG, "isServiceAvailable " + (isServiceAvailable ? "true" : "false"));
        }
        return isServiceAvailable;
    }

}
