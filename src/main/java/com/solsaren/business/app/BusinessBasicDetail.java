/*
 * Screen for a business's name, category, state and city, where the three choices come from list
 * pickers shown as fragments. onStart redirects a logged-out user to login and then loads the
 * saved values, filling the labels and id fields and re-pointing the pickers at the current
 * choices. Picks report back through onItemSelected by request code; a different state clears the
 * city and re-scopes the city list to the new state. Saving posts the name and the three ids, and
 * in walkthrough mode a successful save opens the contact detail screen.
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
import androidx.fragment.app.FragmentManager;

import app.ui.FragmentToggle;
import app.fragment.SelectListFragment;
import app.session.SessionManager;
import app.network.ApiClient;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessBasicDetail extends AppCompatActivity implements SelectListFragment.OnItemSelectedListener {

    FragmentToggle categoryPicker, statePicker, cityPicker;
    TextView messageView, categoryView, stateView, cityView;
    View progressBar;
    ImageView backImage;
    TextView titleView;
    Button saveButton;
    EditText nameEdit;
    boolean walkthrough = false;
    SessionManager session = new SessionManager();
    /**
     * Ids of the current picks; -1 means nothing chosen and blocks saving.
     */
    int categoryId = -1;
    int stateId = -1;
    int cityId = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_basic_detail);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
            walkthrough = bundle.getBoolean("walkthrough");


        backImage = findViewById(R.id.back_img);
        saveButton = findViewById(R.id.save);
        progressBar = findViewById(R.id.progressbar);
        messageView = findViewById(R.id.message);

        // Views
        titleView = findViewById(R.id.title);
        categoryView = findViewById(R.id.category);
        stateView = findViewById(R.id.state);
        cityView = findViewById(R.id.city);
        nameEdit = findViewById(R.id.name);


        // City stays disabled until a state is known, from the loaded detail or a state pick,
        // because its list is keyed by the state id.
        cityView.setEnabled(false);
        FragmentManager fragManager = getSupportFragmentManager();

        categoryPicker = new FragmentToggle(categoryView,fragManager);
        // The fourth argument is the request code that comes back in onItemSelected; the ids
        // passed here are still -1 at this point.
        categoryPicker.setFragment("category","Select Business Category",categoryId,1,false);

        statePicker = new FragmentToggle(stateView,fragManager);
        statePicker.setFragment("state","Select State",stateId,2,false);

        cityPicker = new FragmentToggle(cityView,fragManager);
        // Built while stateId is -1, so the city list is keyed to no state until a state is loaded
        // or picked.
        cityPicker.setFragment("city&state="+stateId,"Select City",cityId,3,false);


        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText(getString(R.string.business_basic_detail));

        if(walkthrough)
        {
            // In the walkthrough the back arrow is hidden, though the system back key still
            // reaches onBackPressed.
            backImage.setVisibility(View.GONE);
            saveButton.setText(getString(R.string.continues));
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                saveDetail();
            }
        });
    }

    private void saveDetail() {

        // Clears any earlier error mark on the name field.
        nameEdit.setError(null);
        String name = nameEdit.getText().toString();
        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(name)) {
            focusView = nameEdit;
            cancel = true;
        }
        else if(stateId==-1 || cityId==-1 || categoryId==-1)
        {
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
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.saving));
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            String url = "https://listings.example/app/v1/business-basic-detail";
            Map<String,String> params = new HashMap<>();
            params.put("name",name);
            // Ids go out as decimal strings, e.g. categoryId 7 becomes "7".
            params.put("category",""+categoryId);
            params.put("state",""+stateId);
            params.put("city",""+cityId);
            params.put("token",token);
            params.put("action","save");

            ApiClient.post(this, url, params, new ApiClient.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        String responsestr = jsonobject.getString("response");
                        progressBar.setVisibility(View.GONE);
                        messageView.setText(jsonobject.getString("message"));
                        saveButton.setEnabled(true);
                        saveButton.setVisibility(View.VISIBLE);
                        // Only a success reply during the walkthrough advances; other replies keep
                        // the user here with the server's message.
                        if(responsestr.equals("success") && walkthrough) {
                            Intent intent = new Intent(BusinessBasicDetail.this, BusinessContactDetail.class);
                            intent.putExtra("walkthrough",true);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply goes through onError so the button comes back with a
                        // generic text.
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
     * All three objects are read before any view changes, so a missing object leaves the screen
     * untouched, while a missing name or id key inside them can stop the fill part way; network
     * errors are ignored.
     */
    private void loadDetail() {

        String token = session.getToken();

        String url = "https://listings.example/app/v1/business-basic-detail?action=get&token="+token;

        ApiClient.get(this,url, new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject jsonobject) {

                try {
                    String responsestr = jsonobject.getString("response");

                    if(responsestr.equals("success"))
                    {
                        JSONObject cityobject = jsonobject.getJSONObject("city");
                        JSONObject stateobject = jsonobject.getJSONObject("state");
                        JSONObject categoryobject = jsonobject.getJSONObject("category");
                        nameEdit.setText(jsonobject.getString("name"));
                        categoryView.setText(categoryobject.getString("name"));
                        stateView.setText(stateobject.getString("name"));
                        cityView.setText(cityobject.getString("name"));

                        categoryId = categoryobject.getInt("id");
                        stateId = stateobject.getInt("id");
                        cityId = cityobject.getInt("id");

                        // Pickers are rebuilt with the loaded ids, and the city list is scoped to
                        // the loaded state.
                        categoryPicker.setFragment("category","Change Category",categoryId,1,false);
                        statePicker.setFragment("state","Change State",stateId,2,false);
                        cityPicker.setFragment("city&state="+stateId,"Select City",cityId,3,false);
                        cityView.setEnabled(true);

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

        // Runs on every start, so returning to this screen reloads the saved detail and overwrites
        // unsaved picks on a success reply.
        if(!session.isLoggedIn())
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        loadDetail();

    }

    /**
     * Each branch closes the picker that fired and stores the picked name and id.
     */
    @Override
    public void onItemSelected(String listName, String itemName, int itemId,int requestCode) {

        // request codes: 1 = category, 2 = state, 3 = city
        switch (requestCode)
        {
            case 1:
                categoryPicker.hideFragment();
                categoryView.setText(itemName);
                categoryId = itemId;
                break;

            case 2:
                statePicker.hideFragment();
                stateView.setText(itemName);
                // Comparing with the previous id means re-picking the same state keeps the chosen
                // city; a change, e.g. from 4 to 9, resets cityId to -1 and rebuilds the city
                // picker with state=9.
                int prevStateId = stateId;
                stateId = itemId;
                if(stateId!=prevStateId)
                {
                    cityId = -1;
                    cityPicker.setFragment("city&state="+stateId,"Select City",cityId,3,true);
                    cityView.setText(getString(R.string.hint_business_city));
                }

                cityView.setEnabled(true);
                break;

            case 3:
                cityPicker.hideFragment();
                cityView.setText(itemName);
                cityId = itemId;
                // Rebuilds the city picker so it carries the newly picked city id.
                cityPicker.setFragment("city&state="+stateId,"Select City",cityId,3,false);

                break;
        }

    }
}
