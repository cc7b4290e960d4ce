/*
 * Exercises the profile area: the profile tab of HomePageActivity, ProfileSettingActivity,
 * ProfileNotifications, ProfileChangePassword and HelpActivity. All tests except the plain help
 * test log in with loginDemo first. The static helpers text and tap are shared; tap presses a
 * RecyclerView row with real touch events and returns whatever activity the home screen started.
 * Tests check the shown values and the intents each menu entry fires. Invalid input must keep
 * focus on the offending field. Accepted changes must reach the server and appear after a restart.
 */
package com.solsaren.business.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/** Profile tab, notifications, change password, help. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends BackendTestBase {

    /**
     * Reads a TextView's text by id under any root view, which can be an activity's decor view, a
     * list row or a view built by an adapter.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lets the list's own touch handling decide the click instead of calling performClick. The row
     * must already be laid out, or findViewHolderForAdapterPosition gives null. Returns and
     * removes the next started activity, or null when none was started.
     */
    static Intent tap(HomePageActivity home, RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Centre of the row in the list's coordinates; a row spanning top 0 to bottom 100 is
        // tapped at y 50.
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one downTime and are 50 ms apart, so the list treats them as a single
        // tap; the final 0 is the meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click posted by the tap, so the started activity is recorded before it is read.
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void profileShowsTheUserOpensEachMenuEntrySavesEditsAndSignsOut() throws Exception {
        String token = loginDemo();
        // The controller is kept so the same activity can later be driven through stop and
        // restart.
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = c.get();
        View root = home.getWindow().getDecorView();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.profile);
        // The name view exists only after the profile tab has been inflated, so the null check
        // guards reading its text.
        waitFor(() -> home.findViewById(R.id.name) != null && "Demo Owner".equals(text(root, R.id.name)));
        assertEquals(DEMO_USER, text(root, R.id.mobile));
        assertEquals("demo@example.com", text(root, R.id.email));

        RecyclerView menu = HomePageTest.layOut(home.findViewById(R.id.recyclerview));
        // Eight entries are expected, in order: three screens, rate, share and three web pages,
        // matching the indices tapped below.
        assertEquals(8, menu.getAdapter().getItemCount());
        Class<?>[] screens = {ProfileNotifications.class, ProfileChangePassword.class, HelpActivity.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(screens[i].getName(), tap(home, menu, i).getComponent().getClassName());
        }
        Intent rate = tap(home, menu, 3);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.example.leads", rate.getDataString());
        // Share must wrap a send intent in a chooser, and the shared text must contain the same
        // store details link that rate opens.
        Intent share = tap(home, menu, 4);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.example.leads"));
        String[] paths = {"/about-us", "/terms-conditions", "/privacy-policy"};
        for (int i = 0; i < 3; i++) {
            // assertPage is inherited and receives each tapped intent with the page path expected
            // for it.
            assertPage(tap(home, menu, 5 + i), paths[i]);
        }

        home.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        ProfileSettingActivity setting = Robolectric.buildActivity(ProfileSettingActivity.class, edit).setup().get();
        assertEquals("Demo Owner", AccountJobsTest.text(setting, R.id.name));
        // A five-digit mobile number must be rejected before saving: focus goes to the mobile
        // field and the screen stays open.
        AccountJobsTest.type(setting, R.id.mobile, "12345");
        setting.findViewById(R.id.save).performClick();
        assertTrue(setting.findViewById(R.id.mobile).hasFocus());
        assertFalse(setting.isFinishing());
        AccountJobsTest.type(setting, R.id.mobile, DEMO_USER);
        AccountJobsTest.type(setting, R.id.name, "Dev Patel");
        AccountJobsTest.type(setting, R.id.email, "dev@example.com");
        setting.findViewById(R.id.save).performClick();
        waitFor(setting::isFinishing);
        // Reads the details back from the server with the same token, proving that the save
        // reached the server and not only the screen.
        JSONObject details = new JSONObject(get("/app/v1/user-details?token=" + token)).getJSONObject("details");
        assertEquals("Dev Patel", details.getString("name"));
        assertEquals("dev@example.com", details.getString("email"));
        // The same instance returns to the foreground, and the new name and email must show on it
        // without rebuilding the activity.
        c.pause().stop().restart().start().resume();
        idle();
        assertEquals("Dev Patel", text(root, R.id.name));
        assertEquals("dev@example.com", text(root, R.id.email));

        // Signing out must clear the token, start LoginActivity and finish the home screen.
        home.findViewById(R.id.sign_out).performClick();
        assertNull(new SessionManager().getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void notificationsShowEachTextInItsViewAndTappingUnreadMarksItRead() throws Exception {
        String token = loginDemo();
        ProfileNotifications a = Robolectric.buildActivity(ProfileNotifications.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        HomePageTest.layOut(list);
        // Row 1 is unread and row 0 read. Each row's view strip must be colorPrimary when unread
        // and gray when read.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("New lead", text(row, R.id.title));
        assertEquals("Ravi Kumar needs Pipe Repair in Pune.", text(row, R.id.message));
        assertEquals("2024-05-02 10:15 AM", text(row, R.id.time));
        int primary = ContextCompat.getColor(a, R.color.colorPrimary), gray = ContextCompat.getColor(a, R.color.gray);
        View read = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view);
        assertEquals(gray, ((ColorDrawable) read.getBackground()).getColor());
        View unread = row.findViewById(R.id.view);
        assertEquals(primary, ((ColorDrawable) unread.getBackground()).getColor());

        // The strip must turn gray right after the click, but the server's view flag changes
        // later, so the endpoint is polled until entry 1 reads 1.
        row.performClick();
        assertEquals(gray, ((ColorDrawable) unread.getBackground()).getColor());
        waitFor(() -> {
            try {
                return new JSONObject(get("/app/v1/user-notifications?token=" + token))
                        .getJSONArray("notifications").getJSONObject(1).getInt("view") == 1;
            } catch (Exception e) {
                // The JSON and request exceptions are checked ones that the waitFor lambda cannot
                // throw, so they are rethrown as a failing AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void changePasswordBlocksShortOrMismatchedAndStoresAValidOne() throws Exception {
        loginDemo();
        ProfileChangePassword a = Robolectric.buildActivity(ProfileChangePassword.class).setup().get();
        // The three-letter password must be refused with focus on the first field. The next pair
        // differs in one letter and must move focus to the confirmation field.
        AccountJobsTest.type(a, R.id.password, "abc");
        AccountJobsTest.type(a, R.id.password2, "abc");
        a.findViewById(R.id.save).performClick();
        assertTrue(a.findViewById(R.id.password).hasFocus());
        AccountJobsTest.type(a, R.id.password, "newpass");
        AccountJobsTest.type(a, R.id.password2, "newpasz");
        a.findViewById(R.id.save).performClick();
        assertTrue(a.findViewById(R.id.password2).hasFocus());
        // idle lets any queued request run before the check, so a password sent despite failing
        // validation would show up on the server.
        idle();
        assertEquals(DEMO_PASSWORD, server.password(DEMO_USER));

        AccountJobsTest.type(a, R.id.password2, "newpass");
        a.findViewById(R.id.save).performClick();
        waitFor(a::isFinishing);
        assertEquals("newpass", server.password(DEMO_USER));
        // The new password must also work for a fresh login, not only be stored.
        assertTrue(post("/app/v1/login", "username=" + DEMO_USER + "&password=newpass").contains("token"));
    }

    @Test
    public void helpListsTheStandInsFaqsAndOpensDialerAndWhatsApp() {
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ExpandableListView faqs = a.findViewById(R.id.lvExp);
        // No login is done in this test, so the FAQ list must load without a session token.
        waitFor(() -> faqs.getExpandableListAdapter().getGroupCount() == 3);
        // Group and child views are built straight from the adapter, so nothing needs expanding or
        // laying out to read them.
        View header = faqs.getExpandableListAdapter().getGroupView(0, false, null, faqs);
        assertEquals("How do I get leads?", text(header, R.id.lblListHeader));
        View answer = faqs.getExpandableListAdapter().getChildView(0, 0, true, null, faqs);
        assertTrue(text(answer, R.id.lblListItem).startsWith("Complete your business profile and publish it."));

        a.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:910000000000", dial.getDataString());
        a.findViewById(R.id.whatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=910000000000",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateWithoutAStoreAppSaysSo() throws Exception {
        loginDemo();
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // with the store link. tap then returns null, and a toast must appear instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.profile);
        idle();
        assertNull(tap(home, HomePageTest.layOut(home.findViewById(R.id.recyclerview)), 3));
        assertEquals("No app can open the store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsAndHelpSayWhyNothingIsListed() throws Exception {
        loginDemo();
        // Covers an error reply whose message is shown, an empty list, an entry lacking its
        // display fields and a refused connection. Each must hide the progress bar and show
        // matching text.
        String[][] cases = {
                {"{\"response\":\"error\",\"message\":\"Nothing new\"}", "Nothing new"},
                {"{\"response\":\"success\",\"notifications\":[]}", "No notifications yet"},
                {"{\"response\":\"success\",\"notifications\":[{\"id\":1}]}",
                        RuntimeEnvironment.getApplication().getString(R.string.unexpected_reply)},
                {null, "Connection refused"}};
        for (String[] c : cases) {
            if (c[0] == null) serverDown(); else replyWith(c[0]);
            ProfileNotifications a = Robolectric.buildActivity(ProfileNotifications.class).setup().get();
            waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertTrue(text(a.getWindow().getDecorView(), R.id.message).contains(c[1]));
        }
        // Help is checked for exact text, and only for an error reply and an empty FAQ list.
        String[][] help = {{"{\"response\":\"error\",\"message\":\"FAQs are being updated\"}", "FAQs are being updated"},
                {"{\"response\":\"success\",\"faqs\":[]}", "No questions answered yet"}};
        for (String[] c : help) {
            replyWith(c[0]);
            HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
            waitFor(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertEquals(c[1], text(a.getWindow().getDecorView(), R.id.message));
        }
    }
}
