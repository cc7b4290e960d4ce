/*
 * Exercises the home screen's navigation. It covers the bottom bar swapping fragments and the
 * title, the status bar opening the payment screen, the published label after the account is
 * marked paid, and each of the ten tiles starting its own screen. tap is the row-tapping helper
 * also used by the business-detail picker. It lays the list out through HomePageTest.layOut first,
 * so the row's view holder exists.
 */
package com.solsaren.business.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.*;
import app.session.SessionManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pksenterprises.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Bottom navigation, status bar, published status, tile taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest extends BackendTestBase {

    /** A finger tap: down and up at the row's centre. */
    static void tap(RecyclerView list, int position) {
        View row = HomePageTest.layOut(list).findViewHolderForAdapterPosition(position).itemView;
        // The tap lands at the centre of the row in the list's coordinates; for a row at top 200
        // with height 100, that is y = 250.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 10 ms later, well under a long press, so the list treats the pair as a
        // click. idle then runs the handlers the click posted.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void navigationSwapsFragmentsAndTitles() throws Exception {
        loginDemo();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        // Each entry holds the menu id, the expected title and the fragment class that must sit in
        // framelayout. Home is last, so the loop ends back where the screen started.
        Object[][] tabs = {{R.id.leads, "My Leads", LeadsFragment.class},
                {R.id.payments, "Payments History", PaymentsFragment.class},
                {R.id.profile, "My Profile", ProfileFragment.class},
                {R.id.home, "Acme Leads Partner", HomeFragment.class}};
        for (Object[] tab : tabs) {
            nav.setSelectedItemId((Integer) tab[0]);
            idle();
            assertEquals(tab[1], BusinessDetailsTest.text(activity, R.id.title));
            assertEquals(tab[2], activity.getSupportFragmentManager()
                    .findFragmentById(R.id.framelayout).getClass());
        }
        // Tapping the status bar opens the payment screen.
        activity.findViewById(R.id.status).performClick();
        assertEquals(BusinessPayment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidBusinessShowsPublished() throws Exception {
        loginDemo();
        // The backend marks the demo account as paid before the home screen loads, so its status
        // reply should set the stored published flag to 1.
        server.markPaid(DEMO_USER);
        ActivityController<HomePageActivity> home =
                Robolectric.buildActivity(HomePageActivity.class).setup();
        waitFor(() -> "1".equals(new SessionManager().get("published")));
        // The label is read after a full stop and restart, by which time the flag is already
        // stored.
        home.pause().stop().restart().start().resume();
        assertEquals("Published", BusinessDetailsTest.text(home.get(), R.id.status_text));
    }

    @Test
    public void eachTileOpensItsScreenWithItsExtras() throws Exception {
        loginDemo();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView tiles = activity.findViewById(R.id.CategoryRecyclerview);
        Class<?> img = ImagesActivity.class;
        Class<?>[] screens = {BusinessBasicDetail.class, BusinessContactDetail.class,
                BusinessAbout.class, img, BusinessServices.class, BusinessTiming.class, img, img,
                BusinessSocialMeadia.class, BusinessPayment.class};
        // Read index by index with screens. The image screen is reached three times and told apart
        // only by the type extra. The other tiles send no type, so getStringExtra gives null.
        String[] types = {null, null, null, "gallery", null, null, "logo", "background", null, null};
        for (int i = 0; i < 10; i++) {
            tap(tiles, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("type"));
        }
    }
}
