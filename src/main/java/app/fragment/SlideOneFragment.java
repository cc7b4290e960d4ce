/*
 * Inflates the static slide_one layout and returns it, with no logic or data of its own.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pksenterprises.partner.R;

public class SlideOneFragment extends Fragment {
	
	private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.slide_one, container, false);
        
        return rootView;
    }
}
