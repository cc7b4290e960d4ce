/*
 * Supplies the three pages of a home pager: position 0 is a SlideOneFragment, 1 is a
 * ReportsFragment and 2 is a SettingsFragment.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragment.ReportsFragment;
import app.fragment.SettingsFragment;
import app.fragment.SlideOneFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment, and any position outside 0 to 2 falls through and
        // returns null.
        switch (position) {
            case 0:
                return new SlideOneFragment();
            case 1:
                return new ReportsFragment();
            case 2:
                return new SettingsFragment();

        }
        return null;
    }

    /**
     * Must match the number of cases handled in getItem.
     */
    @Override
    public int getCount() {
        return 3;
    }
}
