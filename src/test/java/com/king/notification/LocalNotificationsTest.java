/*
 * Tests NotificationScheduler's two ways of delivering a notification. With JobSchedulerService
 * installed, a pending job is scheduled and, once started, posts the notification. With the
 * service removed from the package manager, an AlarmManager alarm is scheduled instead. Both paths
 * end in tap, after which the engine must log the click with the notification's type, payload and
 * message id. tearDown runs in finally, whether or not the assertions pass.
 */
package com.king.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;

import com.king.farmheroessaga.FarmHeroesSagaActivity;
import com.king.testing.EngineLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    /**
     * The activity that each scheduled notification is to open when tapped.
     */
    private static final String ACTIVITY = FarmHeroesSagaActivity.class.getName();

    @Test
    public void aScheduledJobShowsTheNotificationAndItsTapReachesTheEngine() throws Exception {
        ActivityController<FarmHeroesSagaActivity> controller = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup();
        FarmHeroesSagaActivity activity = controller.get();
        NotificationScheduler scheduler = new NotificationScheduler();
        try {
            long at = System.currentTimeMillis() + 60000;
            scheduler.showNotificationAt(7, "Lives are full", "Farm", at, ACTIVITY, "lives", "m7", "lives_full");
            scheduler.showNotificationAt(8, "Come back", "Farm", at, ACTIVITY, "return", "m8", "come_back");
            // Cancelling 8 before anything fires leaves only job 7 pending.
            scheduler.cancelNotification(8);
            android.app.job.JobScheduler jobs = activity.getSystemService(android.app.job.JobScheduler.class);
            assertEquals(1, jobs.getAllPendingJobs().size());
            // Jobs are keyed by the notification id, so id 7 finds this notification's job.
            JobInfo job = jobs.getPendingJob(7);
            // The job's delay is the 60000 ms until the trigger time, with 1000 ms of slack for
            // the time spent between currentTimeMillis and scheduling.
            assertEquals(60000, job.getMinLatencyMillis(), 1000);

            // The job is started by hand: JobParameters gets job id 7 and the job's extras, which
            // must carry the notification's text; the other arguments are left null or false.
            Robolectric.setupService(JobSchedulerService.class).onStartJob(
                    new JobParameters(null, null, 7, job.getExtras(), null, null, 0, false, false, false, null, null, null));
            Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
            assertEquals("Lives are full", shadowOf(notification).getContentText());

            long mark = EngineLog.mark();
            tap(controller, notification);
            assertTrue(EngineLog.since(mark).contains("LocalNotificationSystem.onNotificationClicked(lives_full, lives, m7)"));
        } finally {
            scheduler.tearDown();
        }
    }

    @Test
    public void withoutTheJobServiceAnAlarmShowsItAndCancelAllCoversEveryAlarm() throws Exception {
        ActivityController<FarmHeroesSagaActivity> controller = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup();
        FarmHeroesSagaActivity activity = controller.get();
        // Removing the service entry makes the scheduler take the alarm path for every
        // notification in this test.
        shadowOf(activity.getPackageManager()).removeService(new ComponentName(activity, JobSchedulerService.class));
        NotificationScheduler scheduler = new NotificationScheduler();
        try {
            long at = System.currentTimeMillis() + 60000;
            scheduler.showNotificationAt(3, "Lives are full", "Farm", at, ACTIVITY, "lives", "m3", "lives_full");
            ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            // The alarm is set for the absolute trigger time, not for a delay.
            assertEquals(at, alarm.getTriggerAtMs());

            // fireAlarm delivers the alarm's intent, and idling runs what that delivery posted to
            // the main looper, so notification 3 exists afterwards.
            alarms.fireAlarm(alarm);
            shadowOf(activity.getMainLooper()).idle();
            Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(3);
            long mark = EngineLog.mark();
            tap(controller, notification);
            assertTrue(EngineLog.since(mark).contains("LocalNotificationSystem.onNotificationClicked(lives_full, lives, m3)"));

            scheduler.showNotificationAt(4, "Come back", "Farm", at, ACTIVITY, "return", "m4", "come_back");
            scheduler.cancelAllNotifications();
            // cancelAllNotifications leaves no alarm scheduled, including the one just set for 4.
            assertEquals(0, alarms.getScheduledAlarms().size());
        } finally {
            scheduler.tearDown();
        }
    }

    /** The user taps the notification: it opens the activity, and the engine's next update sees it. */
    static void tap(ActivityController<FarmHeroesSagaActivity> controller, Notification notification) throws Exception {
        // Under Robolectric, send only records the activity start, so the recorded intent is
        // passed to the existing activity through newIntent. getNextStartedActivity gives null if
        // nothing was started.
        notification.contentIntent.send();
        controller.newIntent(shadowOf(controller.get().getApplication()).getNextStartedActivity());
        NotificationCache.update();
    }
}
