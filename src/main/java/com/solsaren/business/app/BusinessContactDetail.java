/*
 * Screen for a business's contact details: email, three phone numbers, contact person, address and
 * pincode. onStart sends a logged-out user to login, then loads the saved values into the fields
 * on a success reply. Saving checks the fields in order, posts them with the session token and
 * shows the server's message; in walkthrough mode a successful save opens the services screen with
 * the walkthrough flag.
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

import app.ui.PhoneValidator;
import app.session.SessionManager;
import app.network.ApiClient;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessContactDetail extends AppCompatActivity {

    EditText emailEdit, mobileEdit, phoneEdit, whatsappEdit, contactPersonEdit, addressEdit, pincodeEdit;
    TextView messageView;
    View progressBar;
    ImageView backImage;
    TextView titleView;
    Button saveButton;
    /**
     * Set from the walkthrough extra; it changes the button label and whether a successful save
     * opens the services screen.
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
        setContentView(R.layout.activity_business_contact_detail);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
            walkthrough = bundle.getBoolean("walkthrough");


        backImage = findViewById(R.id.back_img);
        saveButton = findViewById(R.id.save);
        progressBar = findViewById(R.id.progressbar);
        messageView = findViewById(R.id.message);

        // Views
        emailEdit = findViewById(R.id.email);
        mobileEdit = findViewById(R.id.mobile);
        phoneEdit = findViewById(R.id.phone);
        whatsappEdit = findViewById(R.id.whatsapp);
        contactPersonEdit = findViewById(R.id.contact_person);
        addressEdit = findViewById(R.id.address);
        pincodeEdit = findViewById(R.id.pincode);
        titleView = findViewById(R.id.title);


        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText(getString(R.string.business_contact_detail));

        // In walkthrough mode only the label changes here; the back arrow stays visible.
        if(walkthrough)
            saveButton.setText(getString(R.string.continues));

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                saveDetail();
            }
        });
    }

    /**
     * Fields are checked top to bottom and the first failure wins, e.g. an empty email with an
     * invalid mobile focuses only the email field. Email is checked only for being non-empty,
     * while mobile, phone and whatsapp must also pass PhoneValidator.
     */
    private void saveDetail() {

        // A new validator is made per save; its rules decide which numbers pass.
        PhoneValidator phoneValidator = new PhoneValidator();
        String email = emailEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String whatsapp = whatsappEdit.getText().toString();
        String contactPerson = contactPersonEdit.getText().toString();
        String address = addressEdit.getText().toString();
        // Text is read as typed; whitespace-only input counts as non-empty because isEmpty checks
        // only length.
        String pincode = pincodeEdit.getText().toString();

        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(email)) {
            focusView = emailEdit;
            cancel = true;
        }
        else if (TextUtils.isEmpty(mobile) || !phoneValidator.isValid(mobile)) {
            focusView = mobileEdit;
            cancel = true;
        }
        else if (TextUtils.isEmpty(phone) || !phoneValidator.isValid(phone)) {
            focusView = phoneEdit;
            cancel = true;
        }
        else if (TextUtils.isEmpty(whatsapp) || !phoneValidator.isValid(whatsapp)) {
            focusView = whatsappEdit;
            cancel = true;
        }
        else if (TextUtils.isEmpty(contactPerson)) {
            focusView = contactPersonEdit;
            cancel = true;
        }
        else if (TextUtils.isEmpty(address)) {
            focusView = addressEdit;
            cancel = true;
        }
        else if (TextUtils.isEmpty(pincode)) {
            focusView = pincodeEdit;
            cancel = true;
        }

        // A failed check shows the soft keyboard and focuses the first bad field; nothing is sent.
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
            // The button is hidden and disabled until the request calls back, so a second save
            // cannot start meanwhile.
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.saving));
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            String url = "https://listings.example/app/v1/business-contact-detail";
            Map<String,String> params = new HashMap<>();
            params.put("email",email);
            // Concatenating with an empty string leaves these String values unchanged; the map
            // keys are what the server reads, and contactPerson goes out as person.
            params.put("mobile",""+mobile);
            params.put("phone",""+phone);
            params.put("whatsapp",""+whatsapp);
            params.put("person",""+contactPerson);
            params.put("address",""+address);
            params.put("pincode",""+pincode);
            params.put("token",token);
            params.put("action","save");

            ApiClient.post(this, url, params, new ApiClient.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        // A missing response or message key throws and is routed to onError with a
                        // generic text.
                        String responsestr = jsonobject.getString("response");
                        progressBar.setVisibility(View.GONE);
                        messageView.setText(jsonobject.getString("message"));
                        saveButton.setEnabled(true);
                        saveButton.setVisibility(View.VISIBLE);
                        // The walkthrough continues to the services screen only on success;
                        // otherwise the user stays here with the server's message.
                        if(responsestr.equals("success") && walkthrough) {
                            Intent intent = new Intent(BusinessContactDetail.this, BusinessServices.class);
                            intent.putExtra("walkthrough",true);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(getString(R.string.unexpected_reply));
                    }
                }
                @Override
                public void onError(String message) {
                    // Restores the button so the user can retry after a failure.
                    progressBar.setVisibility(View.GONE);
                    messageView.setText(message);
                    saveButton.setEnabled(true);
                    saveButton.setVisibility(View.VISIBLE);

                }
            });

        }
    }

    /**
     * Reads seven string keys and fills the fields in order; a missing key stops the fill part
     * way, leaving earlier fields set and later ones unchanged, and network errors are ignored.
     */
    private void loadDetail() {

        // The token comes from getToken here, while saving reads it with get and the token key.
        String token = session.getToken();

        String url = "https://listings.example/app/v1/business-contact-detail?action=get&token="+token;

        ApiClient.get(this,url, new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject jsonobject) {

                try {
                    String responsestr = jsonobject.getString("response");

                    if(responsestr.equals("success"))
                    {
                        // Keys mirror the ones sent on save, including person for the contact
                        // person.
                        emailEdit.setText(jsonobject.getString("email"));
                        mobileEdit.setText(jsonobject.getString("mobile"));
                        phoneEdit.setText(jsonobject.getString("phone"));
                        whatsappEdit.setText(jsonobject.getString("whatsapp"));
                        contactPersonEdit.setText(jsonobject.getString("person"));
                        addressEdit.setText(jsonobject.getString("address"));
                        pincodeEdit.setText(jsonobject.getString("pincode"));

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

        // Runs on every start, so coming back to this screen reloads the server copy over any
        // unsaved edits on a success reply.
        if(!session.isLoggedIn())
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        loadDetail();
    }

}
