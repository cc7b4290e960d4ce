/*
 * Wires a button to slide a SelectListFragment into the R.id.framelayout container, and lets the
 * caller slide it away with hideFragment. setFragment must run before the button is clicked or
 * hideFragment is called, since both act on the fragment it creates. Each call to setFragment
 * builds a new fragment instance.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.SelectListFragment;

import com.pksenterprises.partner.R;

public class FragmentToggle {

    FragmentManager fragmentManager;

    SelectListFragment fragment;
    boolean keepAlive;

    public FragmentToggle(View button, FragmentManager filterFragmentManager) {
        this.fragmentManager = filterFragmentManager;
        button.setOnClickListener(createClickListener());
    }


    private void showFragment(Fragment fragment, Boolean toggle) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The slide-up animation plays when the fragment is added or shown, and slide-down plays
        // when it is hidden.
        transaction.setCustomAnimations(R.anim.slide_up_dialog, R.anim.slide_down_dialog);

        if(toggle) {
            if(fragment.isAdded()) {
                // keepAlive matters only when fragment.isAdded() is true.
                if (keepAlive) {
                    transaction.detach(fragment);
                    transaction.attach(fragment);
                }
            }else{
                // The first show adds the fragment, and later shows of the same instance only
                // reveal it.
                transaction.add(R.id.framelayout,fragment);
            }
             transaction.show(fragment);

        }else {
            transaction.hide(fragment);
        }
        transaction.commit();

    }


    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            public void onClick(View view) {
                showFragment(fragment,true);
            }
        };
    }


    public void hideFragment(){
        showFragment(fragment,false);
    }

    public void setFragment(String listName,String title,int selected,int request, boolean keepAlive){
        fragment = SelectListFragment.newInstance(listName,title,selected,request);
        this.keepAlive =keepAlive;
    }


}
