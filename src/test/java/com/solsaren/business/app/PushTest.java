/*
 * Checks that the device's push token reaches the server and that incoming messages become
 * notifications. On start, HomePageActivity sends the FirebaseInstanceId token and stores it under
 * push_token in SessionManager once the upload succeeds. A stored token stops later starts from
 * sending again. A failed upload stores nothing, so the next start tries again.
 * MyFirebaseMessagingService turns a received message into a notification that opens
 * HomePageActivity, and uploads any new token it is handed.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.session.SessionManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pksenterprises.partner.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push token reaches the server, a message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTestBase {

    @Test
    public void firstStartSendsTokenAndLaterStartSendsNothing() throws Exception {
        String token = loginDemo();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        waitFor(() -> new SessionManager().get("push_token") != null);
        // The device token read here must equal both the server's copy and the stored one, so the
        // uploaded value came from FirebaseInstanceId.
        String deviceToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(deviceToken, server.pushToken(DEMO_USER));
        assertEquals(deviceToken, new SessionManager().get("push_token"));

        // Overwrites the server's copy so that a second upload would show. Waiting for publish,
        // then sleeping and idling, gives any request time to finish before "earlier" must still
        // be there.
        post("/app/v1/push-notification", "action=save&push_token=earlier&token=" + token);
        View publish = Robolectric.buildActivity(HomePageActivity.class).setup().get()
                .findViewById(R.id.publish);
        waitFor(() -> publish.getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        idle();
        assertEquals("earlier", server.pushToken(DEMO_USER));
    }

    @Test
    public void failedUploadIsSentAgainOnNextStart() throws Exception {
        loginDemo();
        // The base address is saved before serverDown and restored below, so the later start can
        // reach the server again.
        String base = System.getProperty("api.base");
        serverDown();
        // The counter reaches 1 when the push-notification request has completed, so the check for
        // no stored token runs after the failure, not before it.
        AtomicInteger pushes = finished("push-notification");
        Robolectric.buildActivity(HomePageActivity.class).setup();
        waitFor(() -> pushes.get() == 1);
        assertNull(new SessionManager().get("push_token"));

        System.setProperty("api.base", base);
        Robolectric.buildActivity(HomePageActivity.class).setup();
        waitFor(() -> new SessionManager().get("push_token") != null);
        // The retried upload must send the same token that gets stored locally.
        assertEquals(new SessionManager().get("push_token"), server.pushToken(DEMO_USER));
    }

    @Test
    public void receivedMessagePostsNotificationAndNewTokenIsSent() throws Exception {
        loginDemo();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The title and body extras form the message's notification part. The service must show
        // them on the solsaren_business channel, with a content intent that opens
        // HomePageActivity.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m1").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "New lead").putExtra("gcm.n.body", "Pipe Repair in Pune"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New lead", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pipe Repair in Pune", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("solsaren_business", shown.getChannelId());
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A data-only message has no notification part: the notification shows without a title.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m2").putExtra("lead", "101"));
        assertNull(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE));

        // onNewToken is called directly; the upload is asynchronous, so the server is polled until
        // it holds the new token.
        service.onNewToken("fresh-token");
        waitFor(() -> "fresh-token".equals(server.pushToken(DEMO_USER)));
    }
}
