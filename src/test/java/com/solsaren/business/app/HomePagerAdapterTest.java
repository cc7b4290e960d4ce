/*
 * Hosts HomePagerAdapter in a ViewPager inside a bare FragmentActivity. It checks that the adapter
 * offers three pages, each attached to the pager and showing its own text as the first child of
 * its view.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.adapter.HomePagerAdapter;

import com.pksenterprises.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HomePagerAdapter: its three pages show in a ViewPager. */
@RunWith(RobolectricTestRunner.class)
public class HomePagerAdapterTest {

    @Test
    public void threePagesShowInViewPager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id because the fragments it adds are tagged android:switcher:<pager
        // id>:<position>, and that tag is how each page is found below.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new HomePagerAdapter(activity.getSupportFragmentManager()));
        assertEquals(3, pager.getAdapter().getCount());

        int[] texts = {R.string.slide_one_text, R.string.reports_text, R.string.settings_text};
        for (int page = 0; page < 3; page++) {
            // Jumping without smooth scroll and then idling lets the page's fragment transaction
            // finish, so its view exists.
            pager.setCurrentItem(page, false);
            BackendTestBase.idle();
            Fragment shown = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
            assertEquals(pager, shown.getView().getParent());
            TextView text = (TextView) ((android.view.ViewGroup) shown.getView()).getChildAt(0);
            assertEquals(activity.getString(texts[page]), text.getText().toString());
        }
    }
}
