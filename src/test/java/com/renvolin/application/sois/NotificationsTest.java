/*
 * Hands data-only messages to MyFirebaseInstanceService and checks each posted notification and
 * the activity its tap starts. "view" picks the screen, and the remaining pairs travel as tap
 * intent extras. Within one test, notifications pile up in the shadow manager, and receive returns
 * them all. The server URL property is set once for the class, so the Home test's profile request
 * reaches the local server from stubs.
 */
package com.renvolin.application.sois;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.ReferralsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data messages handed to the service as the messaging SDK does, and the screens their taps open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Robolectric resets its shadows between tests, so each test starts with no posted
     * notifications.
     */
    private final NotificationManager notificationManager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * setupService creates the service and runs its onCreate before any message arrives.
     */
    private final MyFirebaseInstanceService service = Robolectric.setupService(MyFirebaseInstanceService.class);

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take a free port. ReferralsServer.start returns the base URL that
        // both test classes store under server.url.
        System.setProperty("server.url", ReferralsServer.start(0));
    }

    // Hands the service a data message and returns the notifications posted so far.
    private List<Notification> receive(String view, String... extras) {
        Bundle data = new Bundle();
        // Without a view, the message has neither title nor body unless the extras add them.
        if (view != null) {
            data.putString("view", view);
            data.putString("title", "Aviso " + view);
            data.putString("body", "Toque para ver");
        }
        // Extras are name/value pairs; an odd count would index past the array's end.
        for (int i = 0; i < extras.length; i += 2) {
            data.putString(extras[i], extras[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        // All notifications so far are returned, not just the new one.
        return shadowOf(notificationManager).getAllNotifications();
    }

    // The posted notification's title, body, icon and sound, and the intent that its tap starts.
    private Intent tapOfOnly(List<Notification> posted, String view, Class<?> screen) {
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Aviso " + view, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Toque para ver", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ico_image_initial, notification.getSmallIcon().getResId());
        // Pins the raw resource's id so the literal sound URI below matches it.
        assertEquals(2131755008, R.raw.notification);
        assertEquals(Uri.parse("android.resource://com.renvolin.application.sois/2131755008"),
                notificationManager.getNotificationChannel(notification.getChannelId()).getSound());
        // getSavedIntent reads the intent held inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), tap.getComponent().getClassName());
        // A non-null resolve means the screen is declared in the manifest, so the tap can actually
        // start it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0));
        return tap;
    }

    @Test
    public void contactUsOpensWithTheReferralsNameAsTitle() {
        Intent tap = tapOfOnly(receive("ContactUs", "referredId", "21", "callId", "5", "nameReferred", "Luis Gómez"),
                "ContactUs", ContactUs.class);
        assertEquals("21", tap.getStringExtra("referredId"));
        assertEquals("5", tap.getStringExtra("callId"));
        assertEquals("Luis Gómez", Robolectric.buildActivity(ContactUs.class, tap).setup().get().getTitle());

        // A second one for the same screen, before the first is tapped: each keeps its own ids.
        Set<String> referredIds = new HashSet<>();
        // Both notifications' tap intents are read back. The set must hold both ids, so the second
        // post must not overwrite the first one's extras.
        for (Notification notification : receive("ContactUs", "referredId", "22")) {
            referredIds.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("referredId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("21", "22")), referredIds);
    }

    @Test
    public void contactUsSupportOpens() {
        Intent tap = tapOfOnly(receive("ContactUsSupport"), "ContactUsSupport", ContactUsSupport.class);
        assertFalse(Robolectric.buildActivity(ContactUsSupport.class, tap).setup().get().isFinishing());
    }

    @Test
    public void aReferralsNotificationOpensHomeOnItsProfile() throws Exception {
        Intent tap = tapOfOnly(receive("ProfileMyReferralsFragment", "referredId", "30"),
                "ProfileMyReferralsFragment", Home.class);
        // Sign-in comes before Home is built, because the profile fragment reads the user id when
        // it creates its view.
        ReferralsTest.signIn("1");
        final Home home = Robolectric.buildActivity(Home.class, tap).setup().get();
        Fragment profile = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("30", profile.getArguments().getString("referralId"));
        // The name fills in only after the server answers, hence the wait.
        ReferralsTest.waitUntil(() -> ReferralsTest.text(home, R.id.tvProfileName).equals("Pedro Díaz"));
        assertEquals("Declinados", ReferralsTest.text(home, R.id.tvProfileState));
    }

    @Test
    public void anEmptyMessagePostsNothingAndAnUnknownOrMissingViewOpensNothing() {
        // A message with neither a view nor a title posts nothing.
        assertTrue(receive(null).isEmpty());
        // An unknown view still posts a notification.
        assertEquals(1, receive("Unknown").size());
        // A title with no view posts one too, so the manager now holds two, and the loop checks
        // that neither has a tap intent.
        List<Notification> posted = receive(null, "title", "Aviso");
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertNull(notification.contentIntent);
        }
    }

    @Test
    public void theRegisteredServiceLogsANewToken() {
        // Resolving the messaging action proves the manifest registers this service to receive it.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.renvolin.application.sois");
        assertEquals(MyFirebaseInstanceService.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveService(event, 0).serviceInfo.name);
        service.onNewToken("abc123");
        // onNewToken logs "Token " plus the token under the tag "Token".
        assertEquals("Token abc123", ShadowLog.getLogsForTag("Token").get(0).msg);
    }
}
