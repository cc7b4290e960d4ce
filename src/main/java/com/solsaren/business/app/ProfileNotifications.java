/*
 * Loads the user's notifications once, in onCreate, and lists them vertically. Each JSON entry
 * becomes a PlanRecord appended to the list shared with NotificationAdapter; the adapter is then
 * notified and the message and progress views are hidden. An empty array shows the
 * no_notifications text, an "error" reply shows the server's message, and a parse failure shows
 * unexpected_reply through onError. onStart sends users without a session to LoginActivity.
 */
package com.solsaren.business.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationAdapter;
import app.model.PlanRecord;
import app.network.ApiClient;
import app.session.SessionManager;

import com.pksenterprises.partner.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNotifications extends AppCompatActivity {
    ImageView backImage;
    TextView titleView;
    TextView messageView;
    private NotificationAdapter adapter;
    private RecyclerView recyclerView;
    View progressView;
    SessionManager session = new SessionManager();
    /**
     * Given to NotificationAdapter in onCreate; loadNotifications appends to this same list before
     * notifying the adapter.
     */
    private ArrayList<PlanRecord> notifications = new ArrayList<>();

    private void loadNotifications() {
        // The GET query carries action=get and the session token; no paging parameters are sent.
        String link = "https://service.example/app/v1/user-notifications?action=get&token=" + session.getToken();
        ApiClient.get(this, link, new ApiClient.JsonResponseListener() {
            @Override
            public void onError(String errorMessage) {
                progressView.setVisibility(View.GONE);
                messageView.setText(errorMessage);
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("response");

                    if (status.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("notifications");
                        int jsonLength = jsonArray.length();
                        if (jsonLength > 0) {
                            // Entries are appended to whatever the list holds, in server order; on
                            // the single call from onCreate it starts empty.
                            for (int i = 0; jsonLength > i; i++) {
                                JSONObject notificationJson = jsonArray.getJSONObject(i);
                                int id = notificationJson.getInt("id");
                                int view = notificationJson.getInt("view");
                                String title = notificationJson.getString("title");
                                String message = notificationJson.getString("message");
                                String link = notificationJson.getString("link");
                                String time = notificationJson.getString("time");
                                // The constructor takes (id, time, title, link, view, message), an
                                // order that differs from the order the fields are read above.
                                PlanRecord record = new PlanRecord(id, time, title, link, view, message);
                                notifications.add(record);
                            }

                            adapter.notifyDataSetChanged();

                            // The message view is hidden only when there is at least one entry;
                            // otherwise it carries the empty-state text.
                            messageView.setVisibility(View.GONE);
                            progressView.setVisibility(View.GONE);
                        } else {
                            progressView.setVisibility(View.GONE);
                            messageView.setText(R.string.no_notifications);
                        }
                    } else if (status.equals("error")) {
                        String message = jsonObject.getString("message");
                        progressView.setVisibility(View.GONE);
                        messageView.setText(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // onError hides the progress view and puts the text into the message view.
                    onError(getString(R.string.unexpected_reply));
                }
            }
        });
    }

    //back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_notifications);

        backImage = findViewById(R.id.back_img);
        recyclerView = findViewById(R.id.recyclerview);
        progressView = findViewById(R.id.progressbar);
        messageView = findViewById(R.id.message);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the activity context and the shared list, which is still empty at this
        // point.
        adapter = new NotificationAdapter(this, notifications);
        recyclerView.setAdapter(adapter);

        titleView = findViewById(R.id.title);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText(getString(R.string.profile_notifications));

        // The only load for this screen; the list is not refreshed when the user returns to it.
        loadNotifications();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so a session that ends while the screen is in the background
        // sends the user to login and this screen finishes.
        if (!session.isLoggedIn()) {
            Intent intent = new Intent(ProfileNotifications.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
