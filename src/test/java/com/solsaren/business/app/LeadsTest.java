/*
 * Covers the leads tab of the home screen: a two-tab pager of new leads and the account's own
 * leads. It tests confirming and cancelling from the new list, pull to refresh, and the messages
 * shown when a load fails, comes back unreadable or is refused. openLeads logs in and selects the
 * tab, page finds a page's view by its list adapter, list lays that list out through
 * HomePageTest.layOut so rows can be read, and pull fires the refresh listener directly. Lead
 * status codes are read back from the backend: 1 for a new lead, 2 for confirmed and 3 for
 * cancelled.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapter.LeadConfirmAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.pksenterprises.partner.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The leads tab's two pages against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest extends BackendTestBase {

    private HomePageActivity openLeads() throws Exception {
        loginDemo();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.leads);
        idle();
        return activity;
    }

    /** The page (0 NEW LEADS, 1 MY LEADS) of the pager. */
    private static View page(HomePageActivity activity, int index) {
        // The pager's children are not assumed to be in page order. The MY LEADS page is the one
        // whose list uses LeadConfirmAdapter, and any other page counts as NEW LEADS.
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            RecyclerView list = child.findViewById(R.id.leads);
            if ((list.getAdapter() instanceof LeadConfirmAdapter) == (index == 1)) return child;
        }
        // Reached when the matching page has not been created.
        throw new AssertionError("no page " + index);
    }

    private static RecyclerView list(HomePageActivity activity, int index) {
        return HomePageTest.layOut(page(activity, index).findViewById(R.id.leads));
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    private static void pull(HomePageActivity activity, int index) throws Exception {
        SwipeRefreshLayout swipe = page(activity, index).findViewById(R.id.swipe_container);
        // Reads the private listener the fragment registered and calls onRefresh on it. This runs
        // the same reload as a pull without simulating a drag.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
    }

    @Test
    public void tabsAndPagerFollowEachOther() throws Exception {
        HomePageActivity activity = openLeads();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("NEW LEADS", tabs.getTabAt(0).getText().toString());
        assertEquals("MY LEADS", tabs.getTabAt(1).getText().toString());
        // Icons are compared by the drawable resource they were created from.
        assertEquals(R.drawable.ic_new, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_history, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
        assertEquals(0, pager.getCurrentItem());
        // Selecting a tab moves the pager, and moving the pager selects the tab, so both
        // directions are checked.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void confirmAndCancelMoveLeadsAndMyLeadsShowThem() throws Exception {
        HomePageActivity activity = openLeads();
        // The demo account starts with three new leads, 101 to 103, and one of its own, 104.
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 3);
        RecyclerView fresh = list(activity, 0);
        assertEquals("Pipe Repair", text(fresh, 0, R.id.service));
        assertEquals("Ravi Kumar", text(fresh, 0, R.id.user));
        assertEquals("#101", text(fresh, 0, R.id.id));

        // Confirm sets lead 101 to status 2 and removes it from the new list, so 102 moves to the
        // top.
        fresh.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.confirm).performClick();
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 2);
        assertEquals(2, server.leadStatus(101));
        assertEquals("#102", text(list(activity, 0), 0, R.id.id));
        // Cancel sets lead 102 to status 3 and removes it as well.
        list(activity, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel).performClick();
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 1);
        assertEquals(3, server.leadStatus(102));

        // The own-leads page is refreshed by hand. Afterwards it holds the confirmed 101 and the
        // earlier 104, but not the cancelled 102.
        pull(activity, 1);
        waitFor(() -> list(activity, 1).getAdapter().getItemCount() == 2);
        RecyclerView mine = list(activity, 1);
        assertEquals("#101", text(mine, 0, R.id.id));
        assertEquals("Confirmed", text(mine, 0, R.id.status));
        assertEquals("#104", text(mine, 1, R.id.id));

        // tap the second row: the detail opens for its id
        View row = mine.findViewHolderForAdapterPosition(1).itemView;
        // The tap is sent as a down and up at the row's centre, 50 ms apart, like the helper in
        // HomeNavigationTest but without idling.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessLeadDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(104, started.getIntExtra("id", 0));
    }

    @Test
    public void pullToRefreshReloadsAndAnErrorShowsTheMessage() throws Exception {
        HomePageActivity activity = openLeads();
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 3);
        String token = new app.session.SessionManager().getToken();
        // Leads 101 and 102 are changed on the backend without the screen knowing, so only a
        // reload can show the remaining list of one.
        post("/app/v1/business-leads", "action=save&id=101&status=2&token=" + token);
        post("/app/v1/business-leads", "action=save&id=102&status=3&token=" + token);
        pull(activity, 0);
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 1);
        assertEquals("#103", text(list(activity, 0), 0, R.id.id));

        post("/app/v1/business-leads", "action=save&id=103&status=3&token=" + token);
        // With all three new leads gone, the reload leaves the list empty and shows the empty
        // message in place of rows.
        pull(activity, 0);
        TextView message = page(activity, 0).findViewById(R.id.message);
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 0);
        assertEquals("No new leads", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void aSecondConfirmOfTheSameLeadMovesNoOtherLead() throws Exception {
        HomePageActivity activity = openLeads();
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 3
                && list(activity, 1).getAdapter().getItemCount() == 1);
        // Counts finished business-leads requests, so the test can wait for both confirm replies.
        AtomicInteger saves = finished("business-leads");
        View confirm = list(activity, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.confirm);
        confirm.performClick();
        // The second click reaches the same row view before the first reply arrives.
        confirm.performClick();
        waitFor(() -> saves.get() == 2);
        assertEquals(2, server.leadStatus(101));
        assertEquals(1, server.leadStatus(102));
        // Only one row leaves the list. The second reply does not remove 102, which stays first
        // and keeps status 1.
        assertEquals(2, list(activity, 0).getAdapter().getItemCount());
        assertEquals("#102", text(list(activity, 0), 0, R.id.id));
    }

    @Test
    public void aFailedUnreadableOrRefusedLoadEndsTheSpinnersWithAMessage() throws Exception {
        HomePageActivity activity = openLeads();
        waitFor(() -> list(activity, 0).getAdapter().getItemCount() == 3
                && list(activity, 1).getAdapter().getItemCount() == 1);
        for (int index = 0; index < 2; index++) {
            View page = page(activity, index);
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
            TextView message = page.findViewById(R.id.message);
            // Each page gets three loads: one with the server down, one with a success reply whose
            // lead holds only an id, and one refused with a message. Each load must stop the
            // refresh spinner.
            serverDown();
            pull(activity, index);
            waitFor(() -> !swipe.isRefreshing());
            assertTrue(message.getText().toString().contains("Connection refused"));
            assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());

            // A success reply whose lead lacks every other field counts as unexpected, and no rows
            // are drawn from it.
            replyWith("{\"response\":\"success\",\"leads\":[{\"id\":7}]}");
            pull(activity, index);
            waitFor(() -> !swipe.isRefreshing());
            assertEquals(activity.getString(R.string.unexpected_reply), message.getText().toString());
            assertEquals(0, list(activity, index).getChildCount());

            // A refused reply shows the backend's own message text.
            replyWith("{\"response\":\"error\",\"message\":\"Session expired\"}");
            pull(activity, index);
            waitFor(() -> !swipe.isRefreshing());
            assertEquals("Session expired", message.getText().toString());
            assertEquals(View.VISIBLE, message.getVisibility());
        }
    }
}
