/*
 * Checks the payments tab of HomePageActivity. openPayments builds the home screen, selects the
 * payments item in the bottom navigation and idles so the tab can start loading. The history test
 * expects three rows: the first is green with status_ok, and the others are red with status_error.
 * The colour shows in the status text, the divider background and the circle icon. The other tests
 * use a newly signed-up account with no payments, canned replies and a downed server; each must
 * hide the progress bar, show a message and leave no laid-out rows.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pksenterprises.partner.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payments tab's history, coloured by kind, and the empty account's message. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends BackendTestBase {

    private HomePageActivity openPayments() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.payments);
        // idle() runs the queued main-looper work from the tab switch, so callers can find the
        // tab's views afterwards.
        idle();
        return activity;
    }

    @Test
    public void historyShowsAmountTimeAndStatusColouredByKind() throws Exception {
        loginDemo();
        HomePageActivity activity = openPayments();
        RecyclerView list = activity.findViewById(R.id.leads);
        // Waits on the adapter count because rows arrive asynchronously. HomePageTest.layOut then
        // lays the list out, so that findViewHolderForAdapterPosition finds a holder for each row.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        HomePageTest.layOut(list);
        int green = ContextCompat.getColor(activity, R.color.green);
        int red = ContextCompat.getColor(activity, R.color.red);
        String[][] expected = {
                {"Amount: \u20b9500", "2024-04-20 11:00 AM", "Payment Completed"},
                {"Amount: \u20b9200", "2024-04-25 03:20 PM", "Amount Debited"},
                {"Amount: \u20b9300", "2024-04-27 06:45 PM", "Payment Cancelled"}};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView status = row.findViewById(R.id.status);
            // Only row 0, the completed payment, is green; the debit and the cancelled payment
            // both expect red and the error icon.
            int colour = i == 0 ? green : red;
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.amount)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.time)).getText().toString());
            assertEquals(expected[i][2], status.getText().toString());
            assertEquals(colour, status.getCurrentTextColor());
            // The divider's background is read as a ColorDrawable, so it must be set from a plain
            // colour, not a shape or image.
            assertEquals(colour, ((ColorDrawable) row.findViewById(R.id.view2).getBackground()).getColor());
            assertEquals(i == 0 ? R.drawable.status_ok : R.drawable.status_error, shadowOf(
                    ((ImageView) row.findViewById(R.id.circle)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void anAccountWithNoPaymentsSeesTheMessage() throws Exception {
        // Creates a fresh account through the signup endpoint and puts its login token straight
        // into SessionManager, skipping LoginActivity, so the tab loads for an account with no
        // payments.
        post("/app/v1/signup", "name=New+Owner&mobile=9000000001&email=new%40example.com&password=pass1234");
        new SessionManager().put("token", new JSONObject(post("/app/v1/login",
                "username=9000000001&password=pass1234")).getString("token"));
        HomePageActivity activity = openPayments();
        TextView message = activity.findViewById(R.id.message);
        waitFor(() -> message.getText().toString().equals("No payments yet"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.leads)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyListAnUnreadableRowOrAFailedLoadEndTheSpinnerWithAMessage() throws Exception {
        loginDemo();
        // Each case pairs a reply body with text the message must contain; null stands for a
        // downed server. The second reply's row has no amount field and must produce the
        // unexpected_reply string.
        String[][] cases = {
                {"{\"response\":\"success\",\"payments\":[]}", "No payments yet"},
                {"{\"response\":\"success\",\"payments\":[{\"status\":\"credit\",\"time\":\"now\"}]}",
                        RuntimeEnvironment.getApplication().getString(R.string.unexpected_reply)},
                {null, "Connection refused"}};
        for (String[] c : cases) {
            // Each case first sets up the server reply for the next load, then builds a new
            // HomePageActivity so that it loads that reply.
            if (c[0] == null) serverDown(); else replyWith(c[0]);
            HomePageActivity activity = openPayments();
            View progress = activity.findViewById(R.id.progressbar);
            waitFor(() -> progress.getVisibility() == View.GONE);
            String message = ((TextView) activity.findViewById(R.id.message)).getText().toString();
            assertTrue(message, message.contains(c[1]));
            // Zero laid-out children confirms that no partial row from an unreadable or failed
            // reply reached the list.
            assertEquals(0, HomePageTest.layOut(activity.findViewById(R.id.leads)).getChildCount());
        }
    }
}
