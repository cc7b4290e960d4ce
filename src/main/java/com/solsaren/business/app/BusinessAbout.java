/*
 * Screen for editing a business's about text. onStart sends a logged-out user to the login screen,
 * then loads the stored text with a GET and fills the field on a success reply. Saving posts the
 * text with the session token, hides the save button while the request runs and shows the server's
 * message afterward. When opened with the walkthrough extra, the button reads as a continue step
 * and a successful save moves on to the services screen, passing the flag along.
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

import app.session.SessionManager;
import app.network.ApiClient;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAbout extends AppCompatActivity {

    EditText aboutEdit;
    TextView messageView;
    View progressBar;
    ImageView backImage;
    TextView titleView;
    Button saveButton;
    /**
     * Set from the walkthrough extra; it changes the button label and decides whether a successful
     * save opens the next screen.
     */
    boolean walkthrough = false;
    SessionManager session = new SessionManager();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_about);

        Bundle bundle = getIntent().getExtras();
        // An intent without extras leaves walkthrough false.
        if(bundle!=null)
            walkthrough = bundle.getBoolean("walkthrough");


        backImage = findViewById(R.id.back_img);
        saveButton = findViewById(R.id.save);
        progressBar = findViewById(R.id.progressbar);
        messageView = findViewById(R.id.message);

        // Views
        aboutEdit =  findViewById(R.id.about);

        titleView = findViewById(R.id.title);


        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText(getString(R.string.business_about));

        if(walkthrough)
            saveButton.setText(getString(R.string.continues));

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                saveAbout();
            }
        });
    }

    /**
     * Checks only that the text is not empty, then posts it; an empty field stops here, asks for
     * the soft keyboard and moves focus to the field without sending anything.
     */
    private void saveAbout() {

        String about = aboutEdit.getText().toString();
        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(about)) {
            focusView = aboutEdit;
            cancel = true;
        }

        if (cancel) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null)
                imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            if(focusView!=null)
                focusView.requestFocus();
        }
        else
        {
            String token = session.get("token");
            // The button stays hidden and disabled until the reply or error callback restores it,
            // so a second tap cannot send the same save meanwhile.
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.saving));
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            String url = "https://listings.example/app/v1/business-about";
            Map<String,String> params = new HashMap<>();
            params.put("about",about);
            params.put("token",token);
            params.put("action","save");

            ApiClient.post(this, url, params, new ApiClient.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        // Both response and message keys must be present; a missing key throws
                        // JSONException and the reply is handled as an error.
                        String responsestr = jsonobject.getString("response");
                        progressBar.setVisibility(View.GONE);
                        messageView.setText(jsonobject.getString("message"));
                        saveButton.setEnabled(true);
                        saveButton.setVisibility(View.VISIBLE);
                        // Only a success reply during the walkthrough advances; any other reply
                        // just shows the message and brings the button back.
                        if(responsestr.equals("success") && walkthrough) {
                            Intent intent = new Intent(BusinessAbout.this, BusinessServices.class);
                            intent.putExtra("walkthrough",true);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reuses the error path so a malformed reply also restores the button and
                        // shows a generic text.
                        onError(getString(R.string.unexpected_reply));
                    }
                }
                @Override
                public void onError(String message) {
                    progressBar.setVisibility(View.GONE);
                    messageView.setText(message);
                    saveButton.setEnabled(true);
                    saveButton.setVisibility(View.VISIBLE);

                }
            });

        }
    }

    /**
     * Fetches the saved text with the token in the query string; only a success reply fills the
     * field, while errors and failed parses leave it as it was.
     */
    private void loadAbout() {

        String token = session.getToken();

        String url = "https://listings.example/app/v1/business-about?action=get&token="+token;

        ApiClient.get(this,url, new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject jsonobject) {

                try {
                    String responsestr = jsonobject.getString("response");

                    if(responsestr.equals("success"))
                    {
                        aboutEdit.setText(jsonobject.getString("about"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(String message) {

            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, so the login check and the reload
        // repeat on return from another screen, and a success reply replaces whatever is in the
        // field with the server's copy.
        if(!session.isLoggedIn())
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        loadAbout();
    }

}
