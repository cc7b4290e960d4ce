/*
 * Lets the user pick the services their business offers as labels and saves the picks as a list of
 * ids. onCreate requests the full service catalog into allServices for the autocomplete box.
 * onStart loads the already saved services into both the label view and selectedServices. Picking
 * a suggestion adds a label and a matching NamedValue unless a label with that name already
 * exists, and saving serializes the ids of the labels currently shown. A successful save either
 * moves to the home page with the walkthrough flag or goes back, depending on the flag the screen
 * was started with.
 */
package com.solsaren.business.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.FilterableTextAdapter;
import app.model.NamedValue;
import app.network.ApiClient;
import app.session.SessionManager;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.pksenterprises.partner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessServices extends AppCompatActivity {
	SessionManager session = new SessionManager();
	ImageView backImage;
	TextView titleText;
	Button saveButton;
	AutoCompleteTextView serviceInput;
	FilterableTextAdapter servicesAdapter;
	AutoLabelUI autoLabelView;
	TextView emptyText;
	/**
	 * Read from the "walkthrough" extra, and decides where a successful save leads.
	 */
	boolean walkthrough = false;

	/**
	 * Catalog backing the autocomplete adapter, filled once by the list request in onCreate.
	 */
	ArrayList<NamedValue> allServices = new ArrayList<>();
	/**
	 * Nothing in this class removes entries from this list, which is why serializeServices matches
	 * ids against the labels currently shown rather than walking this list.
	 */
	ArrayList<NamedValue> selectedServices = new ArrayList<>();
	private void saveServices(){
		String token = session.get("token");
		Map<String,String> params = new HashMap<>();
		params.put("services",serializeServices());
		params.put("token",token);
		params.put("action", "save");
		ApiClient.post(this, "https://api.example/app/v1/business-services", params, new ApiClient.ResponseListener() {
			@Override
			public void onError(String message) {
				Toast.makeText(BusinessServices.this, message, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(String response) {
				try {

					JSONObject jsonResponse = new JSONObject(response);

					String serverResponse =jsonResponse.getString("response");

					// With walkthrough set, success starts HomePageActivity without finishing this
					// screen; otherwise the screen goes back.
					if(serverResponse.equals("success")){
						if(walkthrough){
							Intent intent = new Intent(BusinessServices.this, HomePageActivity.class);
							intent.putExtra("walkthrough",true);
							startActivity(intent);
						}else {
							onBackPressed();
						}
					} else {
						// A non-success reply is shown through the listener's own onError as a
						// long toast, while a reply lacking "message" throws and is only logged.
						onError(jsonResponse.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	/**
	 * Runs on every onStart; a loaded service whose name is already shown as a label is skipped.
	 */
	private void loadServices(){
		ApiClient.get(this, "https://api.example/app/v1/business-services?action=get&token=" + session.getToken(), new ApiClient.JsonResponseListener() {
			@Override
			public void onError(String message) {
			}

			@Override
			public void onResponse(JSONObject response) {

				try {
					String serverResponse =  response.getString("response");
					if(serverResponse.equals("success")) {
						JSONArray jsonServices = response.getJSONArray("services");
						int servicesTotal = jsonServices.length();
						if(servicesTotal>0) {
							for (int i = 0; servicesTotal > i; i++) {

								JSONObject temp = jsonServices.getJSONObject(i);

								int sId = temp.getInt("id");
								String sName = temp.getString("name");
								// Deduplicates by label text, so repeated onStart loads do not add
								// the same saved service twice.
								if (!isNotAdded(sName)) continue;
								NamedValue service = new NamedValue(sName, sId);
								autoLabelView.addLabel(sName);
								selectedServices.add(service);
							}

							// Hidden only when the saved list is non-empty; an empty list leaves
							// the empty text as it is.
							emptyText.setVisibility(View.GONE);

						}

					}else if(serverResponse.equals("error")){
						Toast.makeText(BusinessServices.this, response.getString("message"), Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Builds the comma-separated ids in label order; for example, labels "A","B" with ids 5 and 9
	 * give "5,9". A label whose name matches several entries takes the first one's id.
	 */
	public String serializeServices(){
		StringBuilder builder = new StringBuilder();

		for(int i=0; i< autoLabelView.getLabels().size(); i++){

			for(int c=0; c< selectedServices.size(); c++){
				if(autoLabelView.getLabel(i).getText().equals(selectedServices.get(c).getName())){

					builder.append(selectedServices.get(c).getValue());
					break;
				}
			}
			if(i != autoLabelView.getLabels().size()-1){
				builder.append(",");
			}
		}
		return builder.toString();
	}

	/**
	 * Scans every label without stopping early, and returns true only when no label text exactly
	 * equals serviceName (case-sensitive String.equals).
	 */
	public boolean isNotAdded(String serviceName){
		boolean isNewService = true;

		for(int i=0; i<autoLabelView.getLabels().size(); i++){
			String label = autoLabelView.getLabel(i).getText();

			if(label.equals(serviceName)){
				isNewService = false;
			}
		}
		return isNewService;
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_services);
		autoLabelView = findViewById(R.id.label_view);
		Intent intent = getIntent();
		Bundle args = intent.getExtras();

		if(args != null){
			walkthrough = args.getBoolean("walkthrough");

		}

		emptyText = findViewById(R.id.nobookmark);
		serviceInput = findViewById(R.id.autocomplete_country);
		saveButton = findViewById(R.id.email_booking_button);

		// The adapter wraps allServices, so the list callback below only adds to that list and
		// then notifies the adapter.
		servicesAdapter = new FilterableTextAdapter(this,allServices);

		// The catalog request starts before the adapter is attached below, and its reply arrives
		// later through the callback, which refreshes that same adapter.
		ApiClient.get(this, "https://api.example/app/v1/business-services?action=list&token=" + session.getToken(), new ApiClient.JsonResponseListener() {
			@Override
			public void onError(String message) {
			}

			@Override
			public void onResponse(JSONObject response) {

				try {
					String serverResponse = response.getString("response");
					if(serverResponse.equals("success")) {
					JSONArray jsonServices = response.getJSONArray("services");
					int servicesTotal = jsonServices.length();
					if(servicesTotal>0) {
						for (int i = 0; servicesTotal > i; i++) {
							JSONObject temp = jsonServices.getJSONObject(i);

							NamedValue service = new NamedValue( temp.getString("name"), temp.getInt("id"));

							allServices.add(service);
						}

						servicesAdapter.notifyDataSetChanged();

					}
					}

					}catch(Exception e){
						e.printStackTrace();
					}
				}

		});

			serviceInput.setAdapter(servicesAdapter);
		servicesAdapter.notifyDataSetChanged();
			serviceInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position,
										long arg3) {
					// Takes the item from the box's adapter at the tapped position rather than
					// indexing allServices directly.
					NamedValue selected = (NamedValue) serviceInput.getAdapter().getItem(position);

					if (isNotAdded(selected.getName())) {

						autoLabelView.addLabel(selected.getName());
						// A fresh NamedValue with the same name and value is stored, not the
						// adapter's own instance.
						NamedValue service = new NamedValue(selected.getName(),selected.getValue());

						selectedServices.add(service);

					}
					if(!autoLabelView.getLabels().isEmpty()) {
						emptyText.setVisibility(View.GONE);
					}
					// Clears the typed text so the box is ready for the next pick.
					serviceInput.setText("");
				}
			});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no labels the button does nothing, so an empty service list is never
				// posted.
				if(!autoLabelView.getLabels().isEmpty()) {
					saveServices();
				}
			}
		});
		autoLabelView.setOnLabelsCompletedListener(new AutoLabelUI.OnLabelsCompletedListener() {
			@Override
			public void onLabelsCompleted() {

			}
		});

		autoLabelView.setOnLabelsEmptyListener(new AutoLabelUI.OnLabelsEmptyListener() {
			@Override
			public void onLabelsEmpty() {
				// Shows the empty text again once the label view reports that it has no labels
				// left.
				emptyText.setVisibility(View.VISIBLE);
			}
		});

		backImage = findViewById(R.id.back_img);
		titleText = findViewById(R.id.title);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		titleText.setText(getString(R.string.business_services));
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!session.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			// Returning here keeps loadServices from running for a logged-out user.
			return;
		}
		loadServices();
	}

}
