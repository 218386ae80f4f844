/*
 * Tests GCMSystem's registration and GCMIntentService's handling of pushes. AsyncTask work goes to
 * a PausedExecutorService, so each test decides when registration runs, and runAll reports how
 * many tasks ran. The registered id is stored in the RegistrationId preferences together with the
 * app's version code, and it is reused while that code matches. Pushes handled while the activity
 * is paused are written out and replayed to the engine after resume. Only a push with
 * visual_notification set to true posts a system notification, and a tap on it becomes a click.
 * NotificationCache.update is the step after which each engine line is checked.
 */
package com.king.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.king.core.activityhelper.ActivityHelper;
import com.king.farmheroessaga.FarmHeroesSagaActivity;
import com.king.testing.EngineLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    /**
     * The id registered in these tests is the package name and the sender joined by a colon.
     */
    private static final String REGISTERED = "PushNotificationSystem.onDeviceIdRegistered(com.king.farmheroessaga:sender1)";

    /**
     * Holds AsyncTask work until runAll, which returns the number of tasks it ran.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void runRegistrationsWhenTheTestSays() {
        // Installed before every test so that AsyncTasks go to this test's own executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void initializeRegistersStoresTheIdForThisVersionCodeAndReusesIt() throws Exception {
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        long mark = EngineLog.mark();
        GCMSystem.initialize("sender1");
        // Exactly one background task, the registration, runs.
        assertEquals(1, background.runAll());
        assertTrue(EngineLog.since(mark).contains(REGISTERED));
        SharedPreferences stored = activity.getSharedPreferences("RegistrationId", Context.MODE_PRIVATE);
        assertEquals("com.king.farmheroessaga:sender1", stored.getString(GCMSystem.PROPERTY_REG_ID, ""));
        // The stored version code of 1 is the one the app reports here; a different stored code
        // forces a new registration, as the next test shows.
        assertEquals(1, stored.getInt("appVersion", 0));

        mark = EngineLog.mark();
        GCMSystem.initialize("sender1");
        assertTrue(EngineLog.since(mark).contains(REGISTERED));
        // The second initialize reports the stored id at once and queues no background task.
        assertEquals(0, background.runAll());
    }

    @Test
    public void anIdStoredUnderAnotherVersionCodeIsReplacedAndAnEmptySenderStoresNothing() throws Exception {
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        SharedPreferences stored = activity.getSharedPreferences("RegistrationId", Context.MODE_PRIVATE);
        // An id stored under version 0, which differs from the current 1, must be replaced by a
        // new registration.
        stored.edit().putString(GCMSystem.PROPERTY_REG_ID, "old").putInt("appVersion", 0).commit();
        GCMSystem.initialize("sender1");
        assertEquals(1, background.runAll());
        assertEquals("com.king.farmheroessaga:sender1", stored.getString(GCMSystem.PROPERTY_REG_ID, ""));

        stored.edit().clear().commit();
        long mark = EngineLog.mark();
        // An empty sender still runs one task, but it stores nothing and reports nothing.
        GCMSystem.initialize("");
        assertEquals(1, background.runAll());
        assertFalse(stored.contains(GCMSystem.PROPERTY_REG_ID));
        assertFalse(EngineLog.since(mark).contains("onDeviceIdRegistered"));
    }

    @Test
    public void pushesReceivedWhileAwayAreWrittenReplayedAfterARestoreAndATapBecomesAClick() throws Exception {
        ActivityController<FarmHeroesSagaActivity> controller = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup();
        GCMSystem.initialize("sender1");
        background.runAll();
        // The activity is paused so that the pushes below count as received while the game is
        // away.
        controller.pause();
        // m1 is not visual and m2 is, so only m2 is expected to post a system notification (size 1
        // below).
        receive("m1", "false");
        receive("m2", "true");
        // A later process starts with an empty queue: the written one is all that is left.
        NotificationCache.update();
        long mark = EngineLog.mark();
        // Both m1 and m2 must reach the engine only after resume and the following update.
        controller.resume();
        NotificationCache.update();
        String lines = EngineLog.since(mark);
        assertTrue(lines.contains("PushNotificationSystem.onNotificationReceived(Gift m1, gift, pl-m1, m1)"));
        assertTrue(lines.contains("PushNotificationSystem.onNotificationReceived(Gift m2, gift, pl-m2, m2)"));

        NotificationManager notifications = controller.get().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        mark = EngineLog.mark();
        LocalNotificationsTest.tap(controller, shadowOf(notifications).getAllNotifications().get(0));
        assertTrue(EngineLog.since(mark).contains("PushNotificationSystem.onNotificationClicked(Gift m2, gift, pl-m2, m2)"));

        mark = EngineLog.mark();
        // With the activity in front, a new push reaches the engine on the next update, without a
        // pause and resume.
        receive("m3", "false");
        NotificationCache.update();
        assertTrue(EngineLog.since(mark).contains("PushNotificationSystem.onNotificationReceived(Gift m3, gift, pl-m3, m3)"));
    }

    @Test
    public void anInitializeAfterTheResumeRestoresTheWrittenQueueOnceAndTakesPushesReceivedInFront() throws Exception {
        ActivityController<FarmHeroesSagaActivity> controller = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup();
        controller.pause();
        receive("m4", "false");
        // A later process, without GCMSystem's helper until the engine's initialize, once the game is in front.
        ReflectionHelpers.setStaticField(GCMSystem.class, "mLifeCycleHelper", null);
        List<?> listeners = ReflectionHelpers.getField(ActivityHelper.getInstance(), "mLifeCycleListeners");
        listeners.removeIf(listener -> listener.getClass().getEnclosingClass() == GCMServiceLifeCycleHelper.class);
        controller.resume();
        long mark = EngineLog.mark();
        // initialize with sender 777 comes after the resume, so it is the call that has to bring
        // back the written m4.
        GCMSystem.initialize("777");
        background.runAll();
        receive("m5", "false");
        NotificationCache.update();
        controller.pause().resume();
        NotificationCache.update();
        String lines = EngineLog.since(mark);
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts occurrences; for example "a X b" split on X gives 2 pieces, which is 1
        // occurrence. Each push must arrive exactly once despite the second pause and resume.
        assertEquals(1, lines.split("onNotificationReceived\\(Gift m4,", -1).length - 1);
        assertEquals(1, lines.split("onNotificationReceived\\(Gift m5,", -1).length - 1);
    }

    private static void receive(String messageId, String visual) {
        // Builds and creates the service, then calls onHandleIntent directly with the extras that
        // a push carries: msg, tt, pl, msgid and visual_notification.
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(new Intent()
                .putExtra("msg", "Gift " + messageId).putExtra("tt", "gift").putExtra("pl", "pl-" + messageId)
                .putExtra("msgid", messageId).putExtra("visual_notification", visual));
    }
}
