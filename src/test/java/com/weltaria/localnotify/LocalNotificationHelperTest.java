/*
 * Schedules local notifications through LocalNotificationHelper from JSON that notifyJson builds,
 * then advances the Robolectric main looper with idleFor to check when they are posted, cancelled,
 * rescheduled and repeated. A Firebase push delivered to FirebaseMessagingServiceListener is
 * checked as well. Taps are tested by reading the saved intent of each notification's
 * contentIntent and passing it to IntentParser and checkIsOpenByLocalNotify.
 */
package com.weltaria.localnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.weltaria.common.UserApp;
import com.weltaria.common.firebase.FirebaseMessagingServiceListener;
import com.weltaria.common.utils.GlobalInfoUtils;
import com.weltaria.common.utils.IntentParser;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationHelperTest {

    /**
     * Defaults to a start two minutes ahead, so an idle of three minutes is enough to pass it.
     */
    private static String notifyJson(String id, int repeatType) {
        return notifyJson(id, repeatType, 2);
    }

    private static String notifyJson(String id, int repeatType, int minutesAhead) {
        // The start is formatted to the minute in local time, so the seconds are dropped: at
        // 10:00:40 with 2 minutes ahead it reads 10:02, which is 80 s later, always between
        // minutesAhead-1 and minutesAhead minutes away.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis() + minutesAhead * 60_000L));
        return "{\"notifyId\":\"" + id + "\",\"title\":\"Come back\",\"content\":\"Your crops are ready\","
                + "\"params\":\"farm\",\"startTimeStr\":\"" + start + "\",\"repeatType\":" + repeatType + "}";
    }

    /**
     * Lists the notifications the shadow NotificationManager still holds; cancelled ones are no
     * longer listed, which dailyNotificationComesBackNextDay relies on.
     */
    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) UserApp.curApp().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void delayedNotificationIsPostedAndItsTapReachesTheGame() {
        LocalNotificationHelper.getInstance().doFirstParseData(UserApp.curApp(), notifyJson("n1", 0));
        // Nothing is expected at scheduling time; the delay has to pass first.
        assertTrue(posted().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent of the PendingIntent is what a tap on the notification would deliver to
        // the app.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("local_push", IntentParser.getOpenSource(tapped).get("open_uri"));
        LocalNotificationHelper.getInstance().checkIsOpenByLocalNotify(tapped);
        // The params value farm is expected to reach the game as CM_DATAFIELD in the global intent
        // JSON.
        assertTrue(GlobalInfoUtils.getInstance().getGlobeIntent().contains("\"CM_DATAFIELD\":\"farm\""));
    }

    @Test
    public void clearedNotificationIsNeverPosted() {
        LocalNotificationHelper.getInstance().doFirstParseData(UserApp.curApp(), notifyJson("n2", 1));
        // Called with an empty second argument, which the test expects to cancel even the daily
        // notification, so nothing appears over two days.
        LocalNotificationHelper.getInstance().cancelCurrentWorker(UserApp.curApp(), "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void notificationSetAgainFiresOnlyAtItsNewTime() {
        LocalNotificationHelper.getInstance().doFirstParseData(UserApp.curApp(), notifyJson("n4", 0));
        // The same notifyId is set again for ten minutes ahead; the earlier two-minute schedule is
        // expected to be replaced rather than kept beside it.
        LocalNotificationHelper.getInstance().doFirstParseData(UserApp.curApp(), notifyJson("n4", 0, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // After 3 minutes the old two-minute slot has passed with no post.
        assertTrue(posted().isEmpty());
        // 9 more minutes make 12 in total, past the new start of about 10 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals(1, posted().size());
    }

    @Test
    public void dailyNotificationComesBackNextDay() {
        LocalNotificationHelper.getInstance().doFirstParseData(UserApp.curApp(), notifyJson("n3", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        NotificationManager manager = (NotificationManager) UserApp.curApp().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the first post, so the count below sees only the repeat a day later.
        manager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals(1, posted().size());
    }

    @Test
    public void pushMessageIsShownAndOpensAsFirebasePush() {
        Intent delivery = new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .putExtra("google.message_id", "m-7").putExtra("title", "Sale").putExtra("content", "Today only");
        // Starts the service with an intent carrying the MESSAGING_EVENT action and title and
        // content extras; the notification is expected to be posted within startCommand, with no
        // looper idling.
        Robolectric.buildService(FirebaseMessagingServiceListener.class, delivery).create().startCommand(0, 1);
        Notification notification = posted().get(0);
        assertEquals("Today only", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("firebase_push", IntentParser.getOpenSource(tapped).get("open_uri"));
    }
}
