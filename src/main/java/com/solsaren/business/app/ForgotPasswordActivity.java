/*
 * Collects a username and asks the server to start a password reset, showing progress and the
 * outcome in a LoadingDialog. sendResetRequest checks that the field is not empty, and focuses it
 * if it is; otherwise it posts the username. Both callbacks dismiss the progress dialog and reuse
 * it to show the result. The screen also opens the terms and privacy pages in WebViewActivity, and
 * a user who is already logged in is sent to Verify when the activity starts.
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

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.LoadingDialog;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    Button loginButton;
    ImageView backImage;
    View termsView,privacyView;
    EditText usernameInput;
    private SessionManager session = new SessionManager();
    /**
     * Created with this activity as its context when the field is initialised. The same instance
     * first shows progress and then the server's result.
     */
    LoadingDialog loadingDialog = new LoadingDialog(this);

    /**
     * An empty username is the only case checked. It brings up the soft keyboard and focuses the
     * field instead of sending, and no error text is set on the field.
     */
    private void sendResetRequest() {
        boolean cancel = false;
        View focusView = null;

        usernameInput.setError(null);

        String username = usernameInput.getText().toString();

        if (TextUtils.isEmpty(username)) {
            focusView = usernameInput;
            cancel = true;
        }

        if (cancel) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            }
            focusView.requestFocus();
        } else {
            loadingDialog.show("Sending Request..", "Connecting to server..");

            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("action","save");

            ApiClient.post(this, "https://portal.example/app/v1/forgot-password", params, new ApiClient.ResponseListener() {
                @Override
                public void onError(String error) {
                    // On failure the dialog shows the error text.
                    loadingDialog.dismiss();
                    loadingDialog.show("Error", error);
                }

                @Override
                public void onResponse(String response) {
                    JSONObject jObj;
                    try {
                        // The progress dialog is dismissed before parsing, so a reply that cannot
                        // be parsed still replaces it with the error dialog in the catch block.
                        loadingDialog.dismiss();
                        jObj = new JSONObject(response);
                        String result=jObj.getString("response");
                        String message=jObj.getString("message");
                        // The dialog title is the raw "response" field from the server and its
                        // body is the "message" field, whatever the outcome.
                        loadingDialog.show(result, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.show("Error", getString(R.string.unexpected_reply));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        loginButton= findViewById(R.id.login);
        backImage = findViewById(R.id.back);
        usernameInput = findViewById(R.id.username);
        termsView = findViewById(R.id.terms);
        privacyView = findViewById(R.id.privacy);

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgotPasswordActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://portal.example/terms-conditions");
                startActivity(intent);
            }
        });

        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgotPasswordActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://portal.example/privacy-policy");
                startActivity(intent);
            }
        });

        // Despite its name, this button sends the reset request and does not sign the user in.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResetRequest();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // A user who is already logged in is sent to Verify and this screen is finished.
        if (session.isLoggedIn()) {
            startActivity(new Intent(this, Verify.class));
            finish();
        }
    }
}
