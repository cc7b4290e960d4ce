/*
 * Drives the timing, social links and plan screens under Robolectric against the in-process
 * backend, then reads what the backend stored over HTTP to check each save. Each test first logs
 * in the demo account, whose token the direct GET checks and the expected payment URL both need. A
 * fresh activity opened after a save must show the saved values, which proves they were loaded
 * back from the backend rather than kept on the screen.
 */
package com.solsaren.business.app;

import static com.solsaren.business.app.BusinessDetailsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pksenterprises.partner.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Timing, social links, plans and the payment page. */
@RunWith(RobolectricTestRunner.class)
public class TimingSocialPlansTest extends BackendTestBase {

    @Test
    public void timingNeedsAllSevenDaysThenSavesAndLoadsBack() throws Exception {
        String token = loginDemo();
        BusinessTiming activity = open(BusinessTiming.class, false);
        int[] days = {R.id.Mon, R.id.Tue, R.id.Wed, R.id.Thu, R.id.Fri, R.id.Sat, R.id.Sun};
        // Positions follow the backend's time slot order, so Mon to Fri get position 0 and Sat
        // gets position 3, the fourth slot, "Closed"; Sun is left unpicked.
        for (int i = 0; i < 6; i++) pick(activity, days[i], i == 5 ? 3 : 0);
        assertEquals("Closed", text(activity, R.id.Sat));
        save(activity);
        // With Sun still unpicked, the screen must refuse to send anything, since the backend
        // needs all seven days.
        assertNothingSent(activity);

        // Position 2 is the third slot, "Open 24 Hours", which the backend stores as id 3;
        // Saturday's "Closed" is id 4.
        pick(activity, R.id.Sun, 2);
        save(activity);
        waitFor(activity::isFinishing);
        JSONObject saved = new JSONObject(get("/app/v1/business-timing?token=" + token));
        assertEquals(3, saved.getJSONObject("Sun").getInt("id"));
        assertEquals(4, saved.getJSONObject("Sat").getInt("id"));

        BusinessTiming again = open(BusinessTiming.class, false);
        waitFor(() -> text(again, R.id.Sun).equals("Open 24 Hours"));
    }

    @Test
    public void socialLinksSaveLoadBackAndOpenPlans() throws Exception {
        loginDemo();
        BusinessSocialMeadia activity = open(BusinessSocialMeadia.class, true);
        int[] links = {R.id.facebook, R.id.twitter, R.id.youtube, R.id.instagram};
        // Each field's value is built from its own view id, so a link saved under the wrong key
        // would fail the read-back check below.
        for (int link : links) type(activity, link, "s/" + link);
        save(activity);
        waitFor(() -> text(activity, R.id.message).equals("Social links saved"));
        // After a successful save, the screen moves on to the payment screen in walkthrough mode.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessPayment.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("walkthrough", false));

        BusinessSocialMeadia again = open(BusinessSocialMeadia.class, false);
        waitFor(() -> text(again, R.id.instagram).equals("s/" + R.id.instagram));
    }

    @Test
    public void chosenPlanOpensItsPaymentPageAndRecordsNoPayment() throws Exception {
        String token = loginDemo();
        BusinessPayment activity = open(BusinessPayment.class, false);
        RecyclerView plans = activity.findViewById(R.id.selectList);
        // The backend seeds three plans, so the list is ready only once all three have arrived.
        waitFor(() -> plans.getAdapter().getItemCount() == 3);
        // Position 2 is the third plan, Premium, with id 3, which is why plan=3 appears in the URL
        // below.
        HomeNavigationTest.tap(plans, 2);
        // The backend sends the prices 499, 999 and 1999, and the list shows them with a rupee
        // sign and two decimals.
        String[] prices = {"₹499.00", "₹999.00", "₹1999.00"};
        for (int i = 0; i < 3; i++) {
            assertEquals(prices[i], ((TextView) plans.findViewHolderForAdapterPosition(i)
                    .itemView.findViewById(R.id.price)).getText().toString());
        }
        activity.findViewById(R.id.pay).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The expected URL is built from the server's port, the tapped plan's id and the login
        // token.
        assertEquals("http://127.0.0.1:" + server.port() + "/app/v1/payment?plan=3&token=" + token, url);
        // Only the path and query are kept, so the page can be fetched from the same server.
        assertTrue(get(url.substring(url.indexOf("/app"))).contains("Pay for the Premium plan"));
        // The payment page only renders HTML, so the demo account stays unpublished.
        assertFalse(server.isPublished(DEMO_USER));

        // paying without a tap takes the first plan, whatever its id
        replyWith("{\"response\":\"success\",\"plans\":[{\"id\":7,\"price\":299,\"name\":\"Trial\",\"details\":\"7 days\"}]}");
        BusinessPayment first = open(BusinessPayment.class, false);
        waitFor(() -> ((RecyclerView) first.findViewById(R.id.selectList)).getAdapter().getItemCount() == 1);
        first.findViewById(R.id.pay).performClick();
        // The trailing "&" checks that the id is exactly 7 and is followed by the token parameter.
        assertTrue(shadowOf(first).getNextStartedActivity().getStringExtra("url").contains("plan=7&"));
    }

    @Test
    public void noPlansOrAFailedLoadEndTheSpinnerWithAMessage() throws Exception {
        loginDemo();
        String[][] cases = {{"{\"response\":\"success\",\"plans\":[]}", "No plans available"},
                {null, "Connection refused"}};
        for (String[] c : cases) {
            // A null reply means the server is stopped, so the load fails with a connection error
            // instead of returning an empty list.
            if (c[0] == null) serverDown(); else replyWith(c[0]);
            BusinessPayment activity = open(BusinessPayment.class, false);
            // The spinner must hide both when the list is empty and when the request fails.
            waitFor(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertTrue(text(activity, R.id.message).contains(c[1]));
        }
    }

    @Test
    public void anUnreadableTimingReplyGivesTheSaveButtonBack() throws Exception {
        loginDemo();
        BusinessTiming activity = open(BusinessTiming.class, false);
        for (int day : new int[]{R.id.Mon, R.id.Tue, R.id.Wed, R.id.Thu, R.id.Fri, R.id.Sat, R.id.Sun}) {
            pick(activity, day, 0);
        }
        // This success reply lacks the message a real timing save returns, so the screen has to
        // treat it as unreadable.
        replyWith("{\"response\":\"success\"}");
        save(activity);
        // The save button must be enabled again once the reply has been handled.
        waitFor(() -> activity.findViewById(R.id.save).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
        assertEquals(activity.getString(R.string.unexpected_reply), text(activity, R.id.message));
        // The screen stays open so that the owner can try saving again.
        assertFalse(activity.isFinishing());
    }
}
