/*
 * Shows one lead fetched by the id passed in the launching intent's extras, and lets the user call
 * or message its phone number or post a new status for it. onCreate reads the id and wires the
 * views and buttons. onStart checks the session and then calls loadLead, which fills the text
 * views and stores the number in mobilePhone. dial and openWhatsapp both build their target from
 * mobilePhone, so they use whatever number the last successful load stored. saveStatus posts the
 * id with a numeric status and leaves the screen when the server answers success.
 */
package com.solsaren.business.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;
import app.session.SessionManager;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLeadDetail extends AppCompatActivity implements View.OnClickListener {
	SessionManager session = new SessionManager();
	ImageView backImage;
	TextView titleText;
	TextView doneButton;
	TextView cancelButton;
	TextView callButton;
	TextView whatsappButton;

	TextView serviceText;
	TextView userText;
	TextView emailText;
	TextView mobileText;
	TextView messageText;
	TextView statusText;
	TextView timeText;
	TextView addressText;
	View  buttonPanel;
	/**
	 * Stays 0 unless the extras hold an int under "id"; Bundle.getInt returns 0 when the key is
	 * absent.
	 */
	int leadId=0;
	/**
	 * Set only by a successful loadLead reply, and read by both dial and openWhatsapp.
	 */
	String mobilePhone;
	
	/**
	 * Posts the lead id and status as strings with a save action. Only a reply whose "response" is
	 * "success" goes back; other replies, JSON errors and network errors leave the screen as it
	 * is.
	 */
	private void saveStatus(int id,int status){
		SessionManager session = new SessionManager();

		Map<String,String> params = new HashMap<>();
		params.put("id",id+"");
		params.put("status", status+"");
		params.put("token",session.getToken());
		params.put("action", "save");
		ApiClient.post(this, "https://api.example/app/v1/business-leads", params, new ApiClient.ResponseListener() {
			@Override
			public void onError(String message) {

			}

			@Override
			public void onResponse(String response) {
				try {

					JSONObject jsonResponse = new JSONObject(response);

					String serverResponse =jsonResponse.getString("response");

					if(serverResponse.equals("success")){
						onBackPressed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	private void loadLead(){
		// Id and token travel in the query string, and the JSON listener receives an already
		// parsed object.
		ApiClient.get(this, "https://api.example/app/v1/business-leads?action=single&id=" + leadId + "&token=" + session.getToken(), new ApiClient.JsonResponseListener() {
			@Override
			public void onError(String message) {

			}

			@Override
			public void onResponse(JSONObject response) {

				try {
					String serverResponse =  response.getString("response");
					// Each field is read with getString, so a reply missing any one key throws at
					// that point and the views from that key on keep their old text.
					if(serverResponse.equals("success")) {
						serviceText.setText( response.getString("service") );
						userText.setText( response.getString("user") );
						emailText.setText( response.getString("email") );
						mobileText.setText( response.getString("mobile") );
						messageText.setText( response.getString("msg") );
						statusText.setText( response.getString("status") );
						timeText.setText( response.getString("time") );
						addressText.setText( response.getString("address") );
						mobilePhone =  response.getString("mobile");
					}
					buttonPanel.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Call and the mobile text view both dial, done sends status 4 and cancel sends status 3
		// for the current leadId.
		switch (v.getId()) {
		case R.id.call:
			dial();
			break;
		case R.id.done:
			saveStatus(leadId,4);
			break;
			case R.id.mobile:
				dial();
				break;
			case R.id.whatsapp:
				openWhatsapp();
				break;
		case R.id.cancel:
			saveStatus(leadId,3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_lead);
		Intent intent = getIntent();
		Bundle args = intent.getExtras();
		if (args != null) {
			leadId = args.getInt("id");
		} else {
			onBackPressed();
		}

		backImage = findViewById(R.id.back_img);
		buttonPanel = findViewById(R.id.button_panel);

		serviceText = findViewById(R.id.service);
		userText = findViewById(R.id.user);
		emailText = findViewById(R.id.email);
		mobileText = findViewById(R.id.mobile);
		messageText = findViewById(R.id.msg);
		statusText = findViewById(R.id.status);
		timeText = findViewById(R.id.time);
		addressText = findViewById(R.id.address);


		titleText = findViewById(R.id.title);
		callButton = findViewById(R.id.call);
		whatsappButton = findViewById(R.id.whatsapp);
		doneButton= findViewById(R.id.done);
		cancelButton = findViewById(R.id.cancel);

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		titleText.setText(getString(R.string.view_lead));

		callButton.setOnClickListener(this);
		whatsappButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// The mobile number text doubles as a dial button through the shared onClick.
		mobileText.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!session.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// Runs on every start, so coming back to this screen fetches the lead again.
		loadLead();
	}



	public void dial(){

		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		intent.setData(Uri.parse("tel:" + mobilePhone));
		startActivity(intent);
	}

	public void openWhatsapp(){

		// startActivity throws when no app can handle the link, and the catch turns that into a
		// short toast instead of a crash.
		try{
				String url = "https://api.whatsapp.com/send?phone=" + mobilePhone;

				Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
				startActivity(intent);

		}catch(Exception e){
			Toast.makeText(this, "Error/n"+ e.toString(), Toast.LENGTH_SHORT).show();
		}

	}

}
