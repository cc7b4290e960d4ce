/*
 * Shows the user's name, mobile and email from the session, together with a fixed menu of account
 * and app actions and the edit and sign-out buttons. onResume sends a user without a session to
 * the login screen, then fetches fresh details, writes them into the session and redraws the three
 * fields from it. showProfile also runs straight away, so stored values appear before any reply.
 * onCreateView pairs the icon and title arrays into menu rows, and a tap on a row picks its action
 * by position.
 */
package app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pksenterprises.partner.R;
import com.solsaren.business.app.HelpActivity;
import com.solsaren.business.app.LoginActivity;
import com.solsaren.business.app.ProfileChangePassword;
import com.solsaren.business.app.ProfileNotifications;
import com.solsaren.business.app.ProfileSettingActivity;
import com.solsaren.business.app.WebViewActivity;

import app.adapter.ProfileAdapter;
import app.model.IconLabel;
import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.RecyclerTouchListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    private RecyclerView menuList;
    private ProfileAdapter menuAdapter;
    private View rootView;
    /**
     * Assigned in onCreateView; showProfile can read them from onResume because the fragment
     * lifecycle runs onResume after the view exists.
     */
    TextView nameView, emailView, mobileView, editButton, signOutButton;
    /**
     * Reused for each menu tap that opens an activity of this app; it holds only the most recent
     * intent.
     */
    Intent menuIntent;

    SessionManager session = new SessionManager();

    private ArrayList<IconLabel> menuItems;
    /**
     * Paired with menuTitles by index: both hold eight entries in matching order, and the tap
     * switch below relies on positions 0 to 7 meaning these rows.
     */
    private Integer[] menuIcons = {
            R.drawable.ic_notifications,
            R.drawable.ic_lock,
            R.drawable.ic_help,
            R.drawable.ic_star,
            R.drawable.ic_share,
            R.drawable.ic_about,
            R.drawable.ic_t_and_c,
            R.drawable.ic_security
    };
    private String[] menuTitles = {
            "My Notifications",
            "Change Password",
            "Help & Faq",
            "Rate us",
            "Share App",
            "About Acme Leads",
            "Terms & Conditions",
            "Privacy & Policy"
    };

    /**
     * Only a success reply with a "details" object changes anything. Other statuses, JSON errors
     * and network errors leave the session and the screen as they were, and show no message.
     */
    private void loadProfile() {
        ApiClient.get(getContext(), "https://leadservice.example/app/v1/user-details" + "?action=get&token=" + session.getToken(), new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    if (status.equals("success")) {
                        JSONObject user = response.getJSONObject("details");
                        // Values go into the session first, and showProfile then reads them back,
                        // so the screen always shows what the session holds.
                        session.put("user_name", user.getString("name"));
                        session.put("user_mobile", user.getString("mobile"));
                        session.put("user_email", user.getString("email"));
                        showProfile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Reads the three stored values, so it shows whatever the last successful loadProfile or
     * earlier session writes left.
     */
    private void showProfile() {
        nameView.setText(session.get("user_name"));
        mobileView.setText(session.get("user_mobile"));
        emailView.setText(session.get("user_email"));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Without a session the login screen starts and the host activity is asked to finish. The
        // method still continues to loadProfile and showProfile below.
        if (!session.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        loadProfile();
        // Fills the fields from stored values at once; a success reply to loadProfile redraws them
        // with fresh data.
        showProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        menuList = rootView.findViewById(R.id.recyclerview);
        mobileView = rootView.findViewById(R.id.mobile);
        emailView = rootView.findViewById(R.id.email);
        nameView = rootView.findViewById(R.id.name);
        editButton = rootView.findViewById(R.id.edit);
        signOutButton = rootView.findViewById(R.id.sign_out);

        // Opens the profile settings screen; the fields here refresh through onResume when the
        // user comes back.
        editButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent(getActivity(), ProfileSettingActivity.class);
              startActivity(intent);
          }
      });

        signOutButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The session is cleared only when getActivity() is non-null. LoginActivity is started either
              // way.
              if (getActivity() != null) {
                  session.clear();
              }
              Intent intent = new Intent(getActivity(), LoginActivity.class);
              startActivity(intent);
              getActivity().finish();
          }
      });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        menuList.setLayoutManager(mLayoutManager);
        menuList.setItemAnimator(new DefaultItemAnimator());

        menuItems = new ArrayList<>();
        // The row count comes from menuIcons, so menuTitles needs at least as many entries.
        for (int i = 0; i < menuIcons.length; i++) {
            IconLabel label = new IconLabel(menuIcons[i], menuTitles[i]);
            menuItems.add(label);
        }
        menuAdapter = new ProfileAdapter(getActivity(), menuItems);
        menuList.setAdapter(menuAdapter);

        menuList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), menuList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions match the array order above; a position outside 0 to 7 falls through
                // the switch and does nothing.
                switch (position) {
                    case 0:
                        menuIntent = new Intent(getActivity(), ProfileNotifications.class);
                        startActivity(menuIntent);
                        break;
                    case 1:
                        menuIntent = new Intent(getActivity(), ProfileChangePassword.class);
                        startActivity(menuIntent);
                        break;
                    case 2:
                        menuIntent = new Intent(getActivity(), HelpActivity.class);
                        startActivity(menuIntent);
                        break;
                    case 3:
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                        // A market: URI is handled by an installed store app rather than a
                        // browser. Without one, a toast says so.
                        rateIntent.setData(Uri.parse("market://details?id=com.example.leads"));
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), "No app can open the store", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        // Sends a plain-text share with a subject and a store link. The chooser
                        // lets the user pick the target app each time.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        String message = "Download " + getString(R.string.app_name)
                                + " App Via Google Play Link - "
                                + "https://play.google.com/store/apps/details?id=com.example.leads";
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,  "Register Your Business On "
                                + getString(R.string.app_name) + " & Get Leads");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share "
                                + getString(R.string.app_name) + " App via");
                        startActivity(shareIntent);
                        break;
                    case 5:
                        // Items 5 to 7 all open the in-app web view and differ only in the page
                        // passed under the "url" extra.
                        menuIntent = new Intent(getActivity(), WebViewActivity.class);
                        menuIntent.putExtra("url", "https://leadservice.example/about-us");
                        startActivity(menuIntent);
                        break;
                    case 6:
                        menuIntent = new Intent(getActivity(), WebViewActivity.class);
                        menuIntent.putExtra("url", "https://leadservice.example/terms-conditions");
                        startActivity(menuIntent);
                        break;
                    case 7:
                        menuIntent = new Intent(getActivity(), WebViewActivity.class);
                        menuIntent.putExtra("url", "https://leadservice.example/privacy-policy");
                        startActivity(menuIntent);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return rootView;
    }
}
