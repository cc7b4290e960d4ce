/*
 * Checks that username and password are entered, posts them to the login endpoint and, on a
 * "success" reply, stores the returned token in the session and opens Verify with "walkthrough"
 * set. The remember box decides whether the entered credentials are written to the session or set
 * to null, and onCreate pre-fills both fields from what the session holds. onStart skips the form
 * when the session already reports a login, opening Verify and finishing this screen. The
 * remaining links open sign-up, forgot-password, and the terms and privacy pages in
 * WebViewActivity.
 */
package com.solsaren.business.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.LoadingDialog;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;
    CheckBox rememberCheckBox;
    TextView forgotLink;
    TextView signUpLink;
    View termsView;
    View privacyView;
    private SessionManager session = new SessionManager();
    /**
     * Built with this at field initialisation; the same instance shows the progress text and,
     * later, any error message.
     */
    LoadingDialog loadingDialog = new LoadingDialog(this);

    /**
     * Empty fields cancel the attempt and move focus to the offending field. The password check
     * runs second, so when both fields are empty the focus goes to the password field.
     */
    private void login() {
        // Reset errors.
        usernameInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the login attempt.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            focusView = usernameInput;
            cancel = true;
        }

        // Check for a valid password, if the user entered one.
        if ( TextUtils.isEmpty(password)) {
            focusView = passwordInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            }
            // focusView cannot be null here, because cancel is only set together with it.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            loadingDialog.show("Logging on app", "Connecting...");
            // Only username and password are sent; the token comes back in the reply.
            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("username", username);
            requestBody.put("password", password);

            String url = "https://service.example/app/v1/login";
            ApiClient.post(this, url, requestBody, new ApiClient.ResponseListener() {
                @Override
                public void onError(String error) {
                    // On a network error the loading dialog is reused to show the error text
                    // instead of being dismissed.
                    loadingDialog.show("Error", error);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        // Dismissed before parsing; the error branches below show it again with a
                        // message.
                        loadingDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("response");

                        if (status.equals("success")) {
                            //delete if remember password is unchecked
                            if (rememberCheckBox.isChecked()) {
                                // Credentials are stored only when remember is checked; otherwise
                                // both keys are written as null.
                                session.put("username", username);
                                session.put("password", password);
                            } else {
                                session.put("username", null);
                                session.put("password", null);
                            }

                            // If "token" is missing, getString throws and the catch below shows
                            // the unexpected-reply text.
                            String token = jsonObject.getString("token");
                            session.put("token", token);

                            //start verification
                            Intent intent = new Intent(LoginActivity.this, Verify.class);
                            // Tells Verify that it was reached directly from a fresh login.
                            intent.putExtra("walkthrough", true);
                            // This screen is not finished here, so it stays on the back stack
                            // behind Verify.
                            startActivity(intent);
                        } else {
                            String message = jsonObject.getString("message");
                            loadingDialog.show("Error", message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed or incomplete reply reuses the loading dialog to show a
                        // generic error.
                        loadingDialog.show("Error", getString(R.string.unexpected_reply));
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
        setContentView(R.layout.activity_login);

        // assigning component
        loginButton = findViewById(R.id.login);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        rememberCheckBox = findViewById(R.id.remember);
        signUpLink = findViewById(R.id.signup);
        forgotLink = findViewById(R.id.forgot);
        termsView = findViewById(R.id.terms);
        privacyView = findViewById(R.id.privacy);

        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://service.example/terms-conditions");
                startActivity(intent);
            }
        });

        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://service.example/privacy-policy");
                startActivity(intent);
            }
        });

        // Pre-fills whatever the session holds for these keys, which after an unchecked remember
        // is what was written as null.
        usernameInput.setText(session.get("username"));
        passwordInput.setText(session.get("password"));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (session.isLoggedIn()) {
            Intent intent = new Intent(LoginActivity.this, Verify.class);
            startActivity(intent);
            finish();
        }
    }

}
