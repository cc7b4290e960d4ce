/*
 * Hosts the main signed-in screen. A bottom navigation bar swaps one of four fragments into the
 * frame layout and sets a matching title, and a status view opens BusinessPayment. onCreate shows
 * HomeFragment first, resizes each navigation icon, and, when no push token is stored in the
 * session, requests a Firebase instance id and registers it with the server. onStart redirects
 * signed-out users to LoginActivity, switches the status view to its published look when the
 * session's "published" value is "1", and refreshes the LoadingDialog.
 */
package com.solsaren.business.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.network.ApiClient;
import app.fragment.HomeFragment;
import app.fragment.LeadsFragment;
import app.fragment.PaymentsFragment;
import app.fragment.ProfileFragment;
import app.session.SessionManager;
import app.ui.LoadingDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pksenterprises.partner.R;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HomePageActivity extends AppCompatActivity {
    TextView titleText,statusText;
    ImageView statusImage;
    View statusView;
    SessionManager session = new SessionManager();
    LoadingDialog loadingDialog = new LoadingDialog(this);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uses replace rather than add, so the frame holds one tab fragment at a time. Nothing goes on
     * the back stack, so back leaves the activity instead of stepping through earlier tabs.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, fragment);
        ft.commit();
    }

    /**
     * A new fragment is created for every selection, so a tab keeps no state from its last visit.
     * Titles are built from string resources; for example, leads shows "My " followed by the leads
     * string. Returning false for an unknown item tells the view not to show it as selected.
     */
    protected BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    Fragment selectedFragment;
                    switch (item.getItemId()) {
                        case R.id.home:
                            titleText.setText(getString(R.string.app_name));
                            selectedFragment = new HomeFragment();
                            break;
                        case R.id.leads:
                            titleText.setText("My "+getString(R.string.leads));
                            selectedFragment = new LeadsFragment();
                            break;
                        case R.id.payments:
                            titleText.setText(getString(R.string.payments)+" History");
                            selectedFragment = new PaymentsFragment();
                            break;
                        case R.id.profile:
                            titleText.setText("My "+getString(R.string.profile));
                            selectedFragment = new ProfileFragment();
                            break;
                        default:
                            return false;
                    }

                    showFragment(selectedFragment);
                    return true;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        titleText= findViewById(R.id.title);

        // The first fragment is shown directly, not through navListener, so titleText is not set
        // here. The title changes only once a tab is chosen.
        HomeFragment homeFragment = new HomeFragment();
        showFragment(homeFragment);

        statusView= findViewById(R.id.status);
        statusText= findViewById(R.id.status_text);
        statusImage= findViewById(R.id.status_image);

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, BusinessPayment.class);
                startActivity(intent);
            }
        });

        BottomNavigationView bottomNavigationView=findViewById(R.id.navigation);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);

        BottomNavigationMenuView menuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        // Each navigation item's icon is set to 23 by 23 dp, converted to pixels for this screen's
        // density. At a density of 2.0, for example, that is 46 by 46 pixels.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();

            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            layoutParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);

            layoutParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);

            iconView.setLayoutParams(layoutParams);
        }
        // A token is stored in the session only after the server accepted an upload. While none is
        // stored, the instance id is fetched and sent on each creation.
        String pushToken=session.get("push_token");

        if (pushToken==null) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // A failed Firebase task is dropped without notice. Since no token is
                            // then stored, the next onCreate tries again.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            if (task.getResult() != null) {
                                String pushToken=task.getResult().getToken();
                                Map<String, String> params = new HashMap<>();
                                params.put("push_token", pushToken);
                                params.put("token", session.getToken());
                                params.put("action","save");

                                // The token is stored only once the server saves it, so a failed
                                // upload is tried again on the next onCreate.
                                ApiClient.post(HomePageActivity.this,
                                        "https://portal.example/app/v1/push-notification", params,
                                        new ApiClient.ResponseListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            if (new JSONObject(response).getString("response")
                                                    .equals("success")) {
                                                session.put("push_token", pushToken);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                    }
                                });
                            }
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a signed-out user to LoginActivity and finishes this activity.
        if (!session.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        String status=session.get("published");
        if(status!=null){
            // Only the exact value "1" switches to the published icon and text. A missing or
            // different value leaves the layout's defaults, and nothing here switches the view
            // back.
            if(status.equals("1")){
                statusImage.setImageResource(R.drawable.status_ok);
                statusText.setText(R.string.status_published);
            }
        }
        loadingDialog.refresh();
    }
}
