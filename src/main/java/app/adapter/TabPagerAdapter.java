/*
 * Supplies the fragments for a tab pager: position 0 creates an OngoingLeadsFragment and position
 * 1 creates a ConfirmedLeadsFragment. The page count comes from the caller, and any other position
 * yields null.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragment.ConfirmedLeadsFragment;
import app.fragment.OngoingLeadsFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    //integer to count number of tabs
    private int tabCount;

    //Constructor to the class
    public TabPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing tab count
        this.tabCount= tabCount;
    }

    /**
     * A new fragment is built each time the pager asks for one; FragmentStatePagerAdapter saves
     * and restores page state itself.
     */
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                return new OngoingLeadsFragment();
            case 1:
                return new ConfirmedLeadsFragment();
            default:
                return null;
        }
    }

    /**
     * Returns the count as given; a count above 2 asks for pages that getItem returns null for.
     */
    @Override
    public int getCount() {
        return tabCount;
    }
}
