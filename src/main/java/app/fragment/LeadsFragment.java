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

/**
 * Two tabs over a two-page ViewPager. The tab count, TabPagerAdapter's count of 2 and the icon
 * indices below must agree.
 */
public class LeadsFragment extends Fragment {


    private TabLayout tabLayout;
    private int initialTab;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_leads_page, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        TabLayout.i newLeadsTab = tabLayout.c();
        newLeadsTab.b("NEW LEADS");
        tabLayout.a(newLeadsTab);
        TabLayout.i myLeadsTab = tabLayout.c();
        myLeadsTab.b("MY LEADS");
        tabLayout.a(myLeadsTab);

        // Skipped when f() is null. The font file must exist under assets.
        if (f() != null) {
            Typeface type = Typeface.createFromAsset(f().getAssets(),"fonts/Roboto-Regular.ttf");
            // Relies on the TabLayout's first child holding one ViewGroup per tab, with the label
            // as a direct TextView child.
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

        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);

        TabPagerAdapter adapter = new TabPagerAdapter(l(), 2);

        pager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps the other page alive.
        pager.setOffscreenPageLimit(1);
        pager.a(new TabLayout.j(tabLayout));

        // initialTab is never assigned here, so it stays 0 and the first tab is selected.
        if (initialTab >= 0){
            tabLayout.a(initialTab,0f,true);
            pager.setCurrentItem(initialTab);
        }

        // Icons are set by index, so both tabs must already have been added.
        tabLayout.a(0).b(R.drawable.ic_new);
        tabLayout.a(1).b(R.drawable.ic_history);

        tabLayout.a(new TabLayout.f() {
            @Override
            public void a(TabLayout.i tab) {

            }

            @Override
            public void b(TabLayout.i tab) {
                pager.setCurrentItem(tab.c());
            }

            @Override
            public void c(TabLayout.i tab) {

            }
        });

        return rootView;
    }

}
