/*
 * Lets a logged-in user set a new password by entering it twice. The first check requires at least
 * 4 characters, and only if that passes is the confirmation compared, so at most one field is
 * flagged. While the request runs, the save button is hidden and disabled and a saving message is
 * shown. Both callbacks restore the button, and a "success" reply closes the screen through
 * onBackPressed.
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

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileChangePassword extends AppCompatActivity {
    ImageView backImage;
    Button saveButton;
    TextView titleView;
    TextView messageView;
    EditText passwordInput;
    EditText confirmInput;
    View progressView;
    SessionManager session = new SessionManager();

    /**
     * Validates the two fields locally, then posts only the new password with the session token
     * under action "save".
     */
    private void changePassword() {
        String password = passwordInput.getText().toString();

        String password2 = confirmInput.getText().toString();


        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password) || password.length() < 4) {
            focusView = passwordInput;
            cancel = true;
        }

        // Check that both passwords match.
        else if (!password.equals(password2)) {
            focusView = confirmInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt save and focus the first
            // form field with an error.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            }
            // Guarded even though cancel is only set together with focusView.
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the password change.
            String token = session.get("token");

            // From here until a callback runs, the button is hidden and disabled, so a second save
            // cannot be started.
            progressView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.saving));
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);

            Map<String, String> requestBody = new HashMap<>();
            // The confirmation never leaves the device; it is only compared above.
            requestBody.put("password", password);
            requestBody.put("token", token);
            requestBody.put("action", "save");

            String link = "https://service.example/app/v1/user-change-password";
            ApiClient.post(ProfileChangePassword.this, link, requestBody, new ApiClient.ResponseListener() {
                @Override
                public void onError(String errorMessage) {
                    progressView.setVisibility(View.GONE);
                    messageView.setText(errorMessage);
                    saveButton.setEnabled(true);
                    saveButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("response");
                        progressView.setVisibility(View.GONE);
                        // The server's message is shown for success and failure alike, just before
                        // a successful reply closes the screen.
                        messageView.setText(jsonObject.getString("message"));
                        saveButton.setEnabled(true);
                        saveButton.setVisibility(View.VISIBLE);
                        if (status.equals("success")) {
                            onBackPressed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure goes through onError, which shows the unexpected_reply
                        // text and restores the button.
                        onError(getString(R.string.unexpected_reply));
                    }
                }
            });
        }
    }

    //back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profie_change_password);

        backImage = findViewById(R.id.back_img);
        saveButton = findViewById(R.id.save);
        progressView = findViewById(R.id.progressbar);
        messageView = findViewById(R.id.message);
        passwordInput = findViewById(R.id.password);
        confirmInput = findViewById(R.id.password2);
        titleView = findViewById(R.id.title);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText(getString(R.string.profile_change_password));

        //if click save button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

    }

    @Override
    public void onStart() {
        // When the session no longer reports a login on any start, the user is sent to
        // LoginActivity and this screen finishes.
        super.onStart();
        if (!session.isLoggedIn()) {
            Intent intent = new Intent(ProfileChangePassword.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
