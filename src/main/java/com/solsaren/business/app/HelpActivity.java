/*
 * Shows a help screen with two contact actions and a list of FAQs fetched from the server. The
 * HelpExpandableAdapter is built around faqItems in onCreate; loadFaqs then appends to that list
 * in server order and notifies the adapter so the list redraws. Taps on the call and WhatsApp
 * views both arrive at this activity's onClick, which passes supportPhone to the matching
 * LoadingDialog helper.
 */
package com.solsaren.business.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.HelpExpandableAdapter;
import app.network.ApiClient;
import app.model.KeyValuePair;
import app.ui.LoadingDialog;

import com.pksenterprises.partner.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays contacts and FAQs
 */

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    ExpandableListView faqList;
    ImageView backImage;
    TextView messageText,titleText,callText,whatsappText;
    View progressBar;
    HelpExpandableAdapter faqAdapter;
    /**
     * The one number handed to both contact actions in onClick.
     */
    String supportPhone="910000000000";
    /**
     * The adapter is built from this list in onCreate. loadFaqs adds to it and then notifies the
     * adapter rather than creating a new one.
     */
    private List<KeyValuePair> faqItems = new ArrayList<>();

    LoadingDialog contactHelper;

    /**
     * A "success" reply with n FAQs adds n KeyValuePairs, using name as the key and details as the
     * value, then hides the progress bar and message. An "error" reply shows the server's message.
     * Any other response value leaves the screen unchanged, with the progress bar still visible.
     */
    private void loadFaqs() {
        ApiClient.get(this, "https://portal.example/app/v1/business-faq", new ApiClient.JsonResponseListener() {
            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                messageText.setText(error);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result=response.getString("response");
                    if(result.equals("success")) {
                        JSONArray faqs = response.getJSONArray("faqs");
                        int i=0,count=faqs.length();
                        // With zero FAQs the progress bar is hidden and the message says so.
                        if(count>0) {
                            while(count>i) {
                                JSONObject faqJson = faqs.getJSONObject(i);
                                KeyValuePair faqItem=new KeyValuePair();
                                faqItem.setKey(faqJson.getString("name"));
                                faqItem.setValue(faqJson.getString("details"));
                                faqItems.add(faqItem);
                                i++;
                            }
                            faqAdapter.notifyDataSetChanged();

                            messageText.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            onError(getString(R.string.no_faqs));
                        }
                    }else if(result.equals("error")){
                        String message=response.getString("message");
                        progressBar.setVisibility(View.GONE);
                        messageText.setText(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply goes through onError, so it is shown the same way as a
                    // network error.
                    onError(getString(R.string.unexpected_reply));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches by view id. Only the call and WhatsApp views register this listener in onCreate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.call:
                contactHelper.call(supportPhone);
                break;
            case R.id.whatsapp:
                contactHelper.whatsapp(supportPhone);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        contactHelper=new LoadingDialog(this);

        callText= findViewById(R.id.call);
        whatsappText= findViewById(R.id.whatsapp);
        callText.setOnClickListener(this);
        whatsappText.setOnClickListener(this);

        backImage= findViewById(R.id.back_img);
        titleText = findViewById(R.id.title);

        progressBar = findViewById(R.id.progressbar);
        messageText = findViewById(R.id.message);

        faqList = findViewById(R.id.lvExp);
        faqAdapter = new HelpExpandableAdapter(this, faqItems);
        faqList.setAdapter(faqAdapter);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(getString(R.string.help));

        // FAQs are fetched once per creation, not in onStart. Because loadFaqs appends, fetching
        // on every start would duplicate the entries.
        loadFaqs();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
