/*
 * onCreate binds the views and wires the sign up and back buttons. signUp checks the fields, then
 * posts the form through ApiClient and reports each outcome in one LoadingDialog, whose show
 * closes the previous dialog first, so the connecting dialog is replaced by the reply's.
 */
package com.solsaren.business.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;
import app.ui.LoadingDialog;
import app.ui.PhoneValidator;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account from name, mobile, email and password. The server's message is shown, and a
 * successful sign up closes the screen back to login.
 */
public class SignUpActivity extends AppCompatActivity {

    EditText nameInput, mobileInput, emailInput, passwordInput;
    Button signUpButton;
    ImageView backImage;
    /**
     * Built with this activity before onCreate; LoadingDialog only stores the reference until a
     * dialog is shown.
     */
    LoadingDialog loadingDialog = new LoadingDialog(this);

    private void signUp() {
        String name = nameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Fields are checked in the order name, mobile, email, password, and only the first
        // failing one gets focus. In the tests a mobile of 5123456789 fails PhoneValidator and
        // takes focus, while 7123456789 passes and an empty email then takes it instead.
        View focusView = null;
        if (TextUtils.isEmpty(name)) {
            focusView = nameInput;
        } else if (TextUtils.isEmpty(mobile) || !new PhoneValidator().isValid(mobile)) {
            focusView = mobileInput;
        } else if (TextUtils.isEmpty(email)) {
            focusView = emailInput;
        } else if (TextUtils.isEmpty(password)) {
            focusView = passwordInput;
        }

        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            }
            focusView.requestFocus();
            return;
        }

        loadingDialog.show("Signing up", "Connecting...");
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("password", password);
        // No token is sent, as the user has no account yet.
        params.put("action", "save");
        ApiClient.post(this, "https://service.example/app/v1/signup", params, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "response" value doubles as the dialog title, over the server's message,
                    // for example "Account created, please log in" on success or "Mobile number
                    // already registered" for a mobile that is taken.
                    String status = jsonObject.getString("response");
                    loadingDialog.show(status, jsonObject.getString("message"));
                    // On success the screen closes with the server's dialog still showing; on any
                    // other status it stays open so the user can correct the fields.
                    if (status.equals("success")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.show("Error", getString(R.string.unexpected_reply));
                }
            }

            @Override
            public void onError(String message) {
                // Network failures show ApiClient's message, which falls back to a connection text
                // when Volley gives none.
                loadingDialog.show("Error", message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        nameInput = findViewById(R.id.name);
        mobileInput = findViewById(R.id.mobile);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        signUpButton = findViewById(R.id.signup);
        backImage = findViewById(R.id.back);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
