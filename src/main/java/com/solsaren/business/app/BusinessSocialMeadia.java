/*
 * Edits four social media links for the business: onStart loads the saved values into the inputs,
 * and the save button posts all four back. The same four key strings name both the POST parameters
 * and the fields read from the load reply. While a save is in flight, the button is hidden and
 * disabled and a saving message shows. Any reply or error brings the button back and shows the
 * server's message or the error. In walkthrough mode the button takes its text from a separate
 * string, and a successful save opens BusinessPayment with the walkthrough flag.
 */
package com.solsaren.business.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class BusinessSocialMeadia extends  AppCompatActivity
{


	SessionManager session = new SessionManager();
	/**
	 * Each key serves both as a POST parameter name and as a field name in the load reply, so
	 * changing one changes both.
	 */
	String facebookKey = "facebook";
	String twitterKey = "twitter";
	String youtubeKey = "youtube";
	String instagramKey = "instagram";
	ImageView backImage;
	TextView titleText;
	Button saveButton;
	View progressBar;
	TextView messageText;
	EditText facebookInput;
	EditText twitterInput;
	EditText youtubeInput;
	EditText instagramInput;
	boolean walkthrough = false;

	private void saveSocial()
	{
		// Inputs are sent as typed, including empty strings, with no checks.
		String facebook = this.facebookInput.getText().toString();
		String twitter = this.twitterInput.getText().toString();
		String youtube = this.youtubeInput.getText().toString();
		String instagram = this.instagramInput.getText().toString();

		String token = this.session.get("token");

		// The button is hidden and disabled until the request answers, so a second save cannot
		// start in the meantime.
		this.progressBar.setVisibility(View.VISIBLE);
		this.messageText.setVisibility(View.VISIBLE);
		this.messageText.setText(getString(R.string.saving));
		this.saveButton.setEnabled(false);
		this.saveButton.setVisibility(View.GONE);

		Map<String,String> params = new HashMap<>();
		params.put(this.facebookKey,facebook);
		params.put(this.twitterKey,twitter);
		params.put(this.youtubeKey,youtube);
		params.put(this.instagramKey,instagram);
		params.put("token",token);
		params.put("action", "save");
		ApiClient.post(this, "https://api.example/app/v1/business-social", params, new ApiClient.ResponseListener() {
			@Override
			public void onError(String message) {
				progressBar.setVisibility(View.GONE);
				messageText.setText(message);
				saveButton.setEnabled(true);
				saveButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(String response) {
				try {

					JSONObject jsonResponse = new JSONObject(response);
					// A reply that is not JSON or lacks "response" goes to the catch below.
					String serverResponse =  jsonResponse.getString("response");

					progressBar.setVisibility(View.GONE);
					// The server message is shown on success and failure alike. A reply without
					// "message" is handled as an error.
					messageText.setText( jsonResponse.getString("message") );
					saveButton.setEnabled(true);
					saveButton.setVisibility(View.VISIBLE);
					// Without walkthrough, a successful save stays on this screen and shows the
					// server message.
					if(serverResponse.equals("success") && walkthrough){
						Intent intent = new Intent(BusinessSocialMeadia.this, BusinessPayment.class);
						intent.putExtra("walkthrough",true);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reuses the listener's onError, which also brings the save button back.
					onError(getString(R.string.unexpected_reply));
				}
			}
		});
	}

	private void loadSocial(){
		ApiClient.get(this, "https://api.example/app/v1/business-social?action=get&token=" + session.getToken(), new ApiClient.JsonResponseListener() {
			@Override
			public void onError(String message) {
			}

			@Override
			public void onResponse(JSONObject response) {

				try {
					String serverResponse =  response.getString("response");
					// A missing key throws partway through, leaving the inputs after it as they
					// were.
					if(serverResponse.equals("success")) {


						facebookInput.setText( response.getString(facebookKey) );
						twitterInput.setText( response.getString(twitterKey) );
						youtubeInput.setText( response.getString(youtubeKey) );
						instagramInput.setText( response.getString(instagramKey) );

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_social);
		Intent intent = getIntent();

		Bundle args = intent.getExtras();

		if(args != null){
			walkthrough = args.getBoolean("walkthrough");

		}

		this.backImage = findViewById(R.id.back_img);
		this.saveButton = findViewById(R.id.save);
		this.progressBar = findViewById(R.id.progressbar);
		this.messageText = findViewById(R.id.message);
		this.facebookInput = findViewById(R.id.facebook);
		this.twitterInput = findViewById(R.id.twitter);
		this.youtubeInput = findViewById(R.id.youtube);
		this.instagramInput = findViewById(R.id.instagram);
		this.titleText = findViewById(R.id.title);

		this.backImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BusinessSocialMeadia.this.onBackPressed();
			}
		});
		this.titleText.setText(getString(R.string.business_social));

		// Only the button text changes in walkthrough mode; the click still calls saveSocial.
		if (this.walkthrough)
		{
			this.saveButton.setText(getString(R.string.continues));
		}
		this.saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BusinessSocialMeadia.this.saveSocial();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!this.session.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// Runs on every start, so the server values overwrite anything typed but not yet saved.
		loadSocial();
	}
}
