/*
 * Lets the signed-in user choose an opening-hours option for each of the seven weekdays and save
 * the set to the server. In onStart, loadTiming fills each day's label and id from the server.
 * Each day's FragmentToggle is built with a typeId from 1 (Monday) to 7 (Sunday), and
 * onItemSelected uses that number to pick which label and id to update. saveTiming sends nothing
 * unless every day id differs from -1. The isWalkthrough flag, read from the launching intent,
 * decides whether a successful save moves on to BusinessSocialMeadia or goes back.
 */
package com.solsaren.business.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.network.ApiClient;
import app.fragment.SelectListFragment;
import app.session.SessionManager;
import app.ui.FragmentToggle;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the selection callback so that the list fragment behind each weekday picker can
 * report the chosen option back to this activity.
 */
public class BusinessTiming extends AppCompatActivity implements
        SelectListFragment.OnItemSelectedListener {
    FrameLayout frameLayout;
    TextView titleText,sundayText,mondayText,tuesdayText,wednesdayText,thursdayText,fridayText,
            saturdayText,messageText;
    View progressBar;
    ImageView backImage;
    Button saveButton;
    FragmentToggle mondayPicker,tuesdayPicker,wednesdayPicker,thursdayPicker,fridayPicker,
            saturdayPicker,sundayPicker;
    /**
     * Set from the "walkthrough" intent extra in onCreate. When true, the back arrow is hidden,
     * the save button gets the "continue" label, and a successful save opens the next setup screen
     * instead of returning.
     */
    boolean isWalkthrough=false;
    SessionManager session = new SessionManager();
    /**
     * timeKey and timeHint are passed unchanged to every weekday picker. timeHint is filled from a
     * string resource in onCreate before any picker is set up.
     */
    String timeKey="time",timeHint;

    /**
     * Selected option id per weekday, where -1 means nothing is chosen yet. They change only
     * through loadTiming's reply or onItemSelected, and saveTiming sends nothing while any of them
     * is still -1.
     */
    int mondayId=-1,tuesdayId=-1,wednesdayId=-1,thursdayId=-1,fridayId=-1,saturdayId=-1,sundayId=-1;

    /**
     * The ids serve only as a completeness check; the request carries the label texts shown for
     * each day. If only Sunday is unset, for example, errors becomes 1 and the method returns
     * without sending anything or giving the user feedback.
     */
    private void saveTiming(){
        int errors=0;
        if(mondayId==-1) errors=1;
        if(tuesdayId==-1) errors=1;
        if(wednesdayId==-1) errors=1;
        if(thursdayId==-1) errors=1;
        if(fridayId==-1) errors=1;
        if(saturdayId==-1) errors=1;
        if(sundayId==-1) errors=1;
        if(errors==0){
            String token=session.get("token");

            // Progress is shown and the button is hidden for the length of the request, so the
            // same timing cannot be posted twice. Both callbacks restore the button.
            progressBar.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.saving));
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);

            // Keys are the same three-letter day names that loadTiming reads from the server
            // reply. Values are the text currently shown in each day's label.
            Map<String, String> params = new HashMap<>();
            params.put("Sun", ""+sundayText.getText().toString());
            params.put("Mon", ""+mondayText.getText().toString());
            params.put("Tue", ""+tuesdayText.getText().toString());
            params.put("Wed", ""+wednesdayText.getText().toString());
            params.put("Thu", ""+thursdayText.getText().toString());
            params.put("Fri", ""+fridayText.getText().toString());
            params.put("Sat", ""+saturdayText.getText().toString());
            params.put("token", token);
            params.put("action","save");

            ApiClient.post(this, "https://portal.example/app/v1/business-timing", params, new ApiClient.ResponseListener() {
                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    messageText.setText(error);
                    saveButton.setEnabled(true);
                    saveButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    JSONObject jObj;
                    try {
                        jObj = new JSONObject(response);
                        String result=jObj.getString("response");
                        // The UI is restored before the result is checked, so an error response
                        // also leaves the button usable, with the server's message shown. A reply
                        // that cannot be read is handled as an error.
                        progressBar.setVisibility(View.GONE);
                        messageText.setText(jObj.getString("message"));
                        saveButton.setEnabled(true);
                        saveButton.setVisibility(View.VISIBLE);
                        // Only a response of exactly "success" leads anywhere. Any other value
                        // keeps the user on this screen with the server's message shown.
                        if(result.equals("success")){
                            // During the walkthrough the next setup step is started with the flag
                            // passed on. This activity is not finished, so it stays on the back
                            // stack under it.
                            if(isWalkthrough){
                                Intent intent = new Intent(BusinessTiming.this, BusinessSocialMeadia.class);
                                intent.putExtra("walkthrough", true);
                                startActivity(intent);
                            }else{
                                // Outside the walkthrough, a successful save just leaves the
                                // screen.
                                onBackPressed();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(getString(R.string.unexpected_reply));
                    }
                }
            });
        }
    }

    /**
     * Fetches the saved timing with the session token in the query string. All seven day objects
     * are read before any view is touched, so a "success" reply that lacks a day changes nothing.
     * If a name or id field is absent, the exception is caught and logged, and any labels or ids
     * already assigned keep their new values.
     */
    private void loadTiming() {
        String token=session.getToken();
        ApiClient.get(this, "https://portal.example/app/v1/business-timing" + "?action=get&token=" + token,
                new ApiClient.JsonResponseListener() {
            @Override
            public void onError(String error) {}

            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    String result=jObj.getString("response");
                    if(result.equals("success")) {
                        JSONObject Sun=jObj.getJSONObject("Sun");
                        JSONObject Mon=jObj.getJSONObject("Mon");
                        JSONObject Tue=jObj.getJSONObject("Tue");
                        JSONObject Wed=jObj.getJSONObject("Wed");
                        JSONObject Thu=jObj.getJSONObject("Thu");
                        JSONObject Fri=jObj.getJSONObject("Fri");
                        JSONObject Sat=jObj.getJSONObject("Sat");

                        sundayText.setText(Sun.getString("name"));
                        mondayText.setText(Mon.getString("name"));
                        tuesdayText.setText(Tue.getString("name"));
                        wednesdayText.setText(Wed.getString("name"));
                        thursdayText.setText(Thu.getString("name"));
                        fridayText.setText(Fri.getString("name"));
                        saturdayText.setText(Sat.getString("name"));

                        // Storing the server's ids lets saveTiming go ahead without the user
                        // opening every picker.
                        sundayId=Sun.getInt("id");
                        mondayId=Mon.getInt("id");
                        tuesdayId=Tue.getInt("id");
                        wednesdayId=Wed.getInt("id");
                        thursdayId=Thu.getInt("id");
                        fridayId=Fri.getInt("id");
                        saturdayId=Sat.getInt("id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * typeId is the number given to that day's FragmentToggle in onCreate. For example, typeId 3
     * closes the Wednesday picker, shows the chosen time text and stores its id in wednesdayId.
     * Values outside 1 to 7 change nothing.
     */
    @Override
    public void onItemSelected(String timings, String time, int id, int typeId) {
        switch (typeId) {
            case 1:
                mondayPicker.hideFragment();
                mondayText.setText(time);
                mondayId=id;
                break;
            case 2:
                tuesdayPicker.hideFragment();
                tuesdayText.setText(time);
                tuesdayId=id;
                break;
            case 3:
                wednesdayPicker.hideFragment();
                wednesdayText.setText(time);
                wednesdayId=id;
                break;
            case 4:
                thursdayPicker.hideFragment();
                thursdayText.setText(time);
                thursdayId=id;
                break;
            case 5:
                fridayPicker.hideFragment();
                fridayText.setText(time);
                fridayId=id;
                break;
            case 6:
                saturdayPicker.hideFragment();
                saturdayText.setText(time);
                saturdayId=id;
                break;
            case 7:
                sundayPicker.hideFragment();
                sundayText.setText(time);
                sundayId=id;
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The walkthrough flag is read before the UI is built, because the later branch that hides the
     * back arrow and relabels the button depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_timing);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            isWalkthrough=extras.getBoolean("walkthrough");
        }

        timeHint=getString(R.string.hint_time);
        backImage= this.findViewById(R.id.back_img);
        saveButton= this.findViewById(R.id.save);

        progressBar= this.findViewById(R.id.progressbar);
        messageText = this.findViewById(R.id.message);

        frameLayout= this.findViewById(R.id.framelayout);
        titleText = this.findViewById(R.id.title);
        sundayText = this.findViewById(R.id.Sun);
        mondayText = this.findViewById(R.id.Mon);
        tuesdayText = this.findViewById(R.id.Tue);
        wednesdayText = this.findViewById(R.id.Wed);
        thursdayText = this.findViewById(R.id.Thu);
        fridayText = this.findViewById(R.id.Fri);
        saturdayText = this.findViewById(R.id.Sat);
        FragmentManager fm = getSupportFragmentManager();

        // Each picker is bound to its day's label and given that day's id, which is still -1 at
        // this point because loadTiming runs later, in onStart. The number after the id matches
        // the case for that day in onItemSelected.
        mondayPicker=new FragmentToggle(mondayText, fm);
        mondayPicker.setFragment(timeKey, timeHint, mondayId, 1, false);

        tuesdayPicker=new FragmentToggle(tuesdayText, fm);
        tuesdayPicker.setFragment(timeKey, timeHint, tuesdayId, 2, false);

        wednesdayPicker=new FragmentToggle(wednesdayText, fm);
        wednesdayPicker.setFragment(timeKey, timeHint, wednesdayId, 3, false);

        thursdayPicker=new FragmentToggle(thursdayText, fm);
        thursdayPicker.setFragment(timeKey, timeHint, thursdayId, 4, false);

        fridayPicker=new FragmentToggle(fridayText, fm);
        fridayPicker.setFragment(timeKey, timeHint, fridayId, 5, false);

        saturdayPicker=new FragmentToggle(saturdayText, fm);
        saturdayPicker.setFragment(timeKey, timeHint, saturdayId, 6, false);

        sundayPicker=new FragmentToggle(sundayText, fm);
        sundayPicker.setFragment(timeKey, timeHint, sundayId, 7, false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText.setText(getString(R.string.business_time));

        if(isWalkthrough) {
            backImage.setVisibility(View.GONE);
            saveButton.setText(getString(R.string.continues));
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTiming();
            }
        });
    }

    /**
     * Sends a signed-out user to LoginActivity and finishes this activity. Because this runs on
     * every start, the timing is reloaded each time, and a "success" reply overwrites any picks
     * that were not saved.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!session.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        loadTiming();
    }
}
