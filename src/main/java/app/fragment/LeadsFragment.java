/*
 * Builds a two-tab leads screen, NEW LEADS and MY LEADS, over a ViewPager whose pages come from a
 * TabPagerAdapter. Tabs and pager stay in step both ways: swiping the pager moves the tab
 * indicator through TabLayoutOnPageChangeListener, and tapping a tab sets the pager page through
 * the tab-selected listener. Tab labels get a Roboto font by walking the tab views directly.
 */
package app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.pksenterprises.partner.R;

public class LeadsFragment extends Fragment {


    private TabLayout tabLayout;
    /**
     * Not assigned anywhere here, so it stays 0 and the screen opens on the first tab.
     */
    private int initialTab;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_leads_page, container, false);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        TabLayout.Tab newLeadsTab = tabLayout.newTab();
        newLeadsTab.setText("NEW LEADS");
        tabLayout.addTab(newLeadsTab);
        TabLayout.Tab myLeadsTab = tabLayout.newTab();
        myLeadsTab.setText("MY LEADS");
        tabLayout.addTab(myLeadsTab);

        // Skipped when getActivity() is null. The font file must exist under assets.
        if (getActivity() != null) {
            Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
            // Relies on the TabLayout's first child being the strip that holds one view group per
            // tab, and each TextView found inside a tab gets the font.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(type, Typeface.NORMAL);
                    }
                }
            }
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager pager = rootView.findViewById(R.id.pager);

        // The page count of 2 must match the two tabs added above.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), 2);

        pager.setAdapter(adapter);
        // With two pages and a limit of 1, both pages stay in memory.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        if (initialTab >= 0){
            tabLayout.setScrollPosition(initialTab,0f,true);
            pager.setCurrentItem(initialTab);
        }

        // getTabAt(0) and getTabAt(1) are non-null only because exactly two tabs were added above.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_new);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_history);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }

}
