/*
 * onCreate binds the views, fills the inputs from the session keys user_name, user_mobile and
 * user_email, and wires the save button to saveProfile. saveProfile validates the fields, posts
 * them with the session token through ApiClient and reports the server's message in messageView.
 * onStart runs after onCreate and on every return to the screen, and sends a user without a token
 * to LoginActivity.
 */
package com.solsaren.business.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.PhoneValidator;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's name, mobile and email, prefilled from the values ProfileFragment stores. A
 * successful save stores them in the session and closes the screen.
 */
public class ProfileSettingActivity extends AppCompatActivity {

    EditText nameInput, mobileInput, emailInput;
    TextView titleView, messageView;
    View progressView;
    Button saveButton;
    ImageView backImage;
    SessionManager session = new SessionManager();

    /**
     * The fields are read once per click and captured as finals, so the values saved to the
     * session on success are exactly those that were sent.
     */
    private void saveProfile() {
        final String name = nameInput.getText().toString();
        final String mobile = mobileInput.getText().toString();
        final String email = emailInput.getText().toString();

        View focusView = null;
        if (TextUtils.isEmpty(name)) {
            focusView = nameInput;
        } else if (TextUtils.isEmpty(mobile) || !new PhoneValidator().isValid(mobile)) {
            focusView = mobileInput;
        } else if (TextUtils.isEmpty(email)) {
            focusView = emailInput;
        }
        // Only the first failing field, in the order name, mobile, email, gets the keyboard and
        // focus, and the method returns before any UI change or request.
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            }
            focusView.requestFocus();
            return;
        }

        // The progress view, the saving text and the disabled button mark a request in flight;
        // both listener paths hide the progress and enable the button again, so a second click
        // cannot send a duplicate meanwhile.
        progressView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(getString(R.string.saving));
        saveButton.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("email", email);
        // The token is read from the session on each save rather than kept in a field.
        params.put("token", session.getToken());
        params.put("action", "save");
        ApiClient.post(this, "https://leadservice.example/app/v1/user-details", params, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON object with "message" and "response"; the message
                    // is shown whatever the outcome.
                    JSONObject jsonObject = new JSONObject(response);
                    progressView.setVisibility(View.GONE);
                    messageView.setText(jsonObject.getString("message"));
                    saveButton.setEnabled(true);
                    // Only "success" stores the values under the same keys onCreate reads, so
                    // reopening the screen prefills them; any other response leaves the screen
                    // open with the server's message.
                    if (jsonObject.getString("response").equals("success")) {
                        session.put("user_name", name);
                        session.put("user_mobile", mobile);
                        session.put("user_email", email);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(getString(R.string.unexpected_reply));
                }
            }

            @Override
            public void onError(String message) {
                // The message here is either ApiClient's error text or the unexpected-reply string
                // from onResponse.
                progressView.setVisibility(View.GONE);
                messageView.setText(message);
                saveButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);

        backImage = findViewById(R.id.back_img);
        titleView = findViewById(R.id.title);
        nameInput = findViewById(R.id.name);
        mobileInput = findViewById(R.id.mobile);
        emailInput = findViewById(R.id.email);
        saveButton = findViewById(R.id.save);
        progressView = findViewById(R.id.progressbar);
        messageView = findViewById(R.id.message);

        titleView.setText(getString(R.string.profile_setting));
        // SessionManager.get gives null for a key never stored, and setText shows null as an empty
        // field.
        nameInput.setText(session.get("user_name"));
        mobileInput.setText(session.get("user_mobile"));
        emailInput.setText(session.get("user_email"));

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because onStart runs on every return, a session whose token was cleared elsewhere, such
        // as by signing out, sends the user to LoginActivity and closes this screen.
        if (!session.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
