/*
 * Opens the lead detail screen for a lead id from the demo account. It checks the fields the
 * screen loads and the dialer and WhatsApp intents built from the lead's mobile number. It also
 * checks the done and cancel buttons, which update the lead's status on the backend and close the
 * screen. open waits for the mobile field to fill, since that marks the load as finished.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pksenterprises.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lead detail loads one lead, contacts it, and marks it done or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class LeadDetailTest extends BackendTestBase {

    private BusinessLeadDetail open(int id) {
        BusinessLeadDetail activity = Robolectric.buildActivity(BusinessLeadDetail.class,
                new Intent().putExtra("id", id)).setup().get();
        TextView mobile = activity.findViewById(R.id.mobile);
        waitFor(() -> mobile.getText().length() > 0);
        return activity;
    }

    private static String text(BusinessLeadDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLeadAndOpensDialerAndWhatsapp() throws Exception {
        loginDemo();
        BusinessLeadDetail activity = open(104);
        assertEquals("Pipe Repair", text(activity, R.id.service));
        assertEquals("Meera Joshi", text(activity, R.id.user));
        assertEquals("meera.joshi@example.com", text(activity, R.id.email));
        assertEquals("8899001122", text(activity, R.id.mobile));
        assertEquals("Fix the water heater connection.", text(activity, R.id.msg));
        // Lead 104 is confirmed, and the second test shows both its done and cancel buttons.
        assertEquals("Confirmed", text(activity, R.id.status));
        assertEquals("2024-04-28 04:30 PM", text(activity, R.id.time));
        assertEquals("15 Aundh Road, Pune", text(activity, R.id.address));

        activity.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent only fills in the number; ACTION_DIAL needs no call permission.
        assertEquals("tel:8899001122", dial.getDataString());
        activity.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The WhatsApp link passes the same mobile number, unchanged, as its phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=8899001122", whatsapp.getDataString());
    }

    @Test
    public void doneAndCancelPostTheirStatusAndClose() throws Exception {
        loginDemo();
        BusinessLeadDetail done = open(104);
        assertTrue(done.findViewById(R.id.done).isShown());
        assertTrue(done.findViewById(R.id.cancel).isShown());
        done.findViewById(R.id.done).performClick();
        waitFor(done::isFinishing);
        // Done stores status 4 for the lead.
        assertEquals(4, server.leadStatus(104));

        BusinessLeadDetail cancel = open(101);
        cancel.findViewById(R.id.cancel).performClick();
        waitFor(cancel::isFinishing);
        // Cancel stores status 3, the same code the new-leads list stores when a lead is cancelled
        // there.
        assertEquals(3, server.leadStatus(101));
    }
}
