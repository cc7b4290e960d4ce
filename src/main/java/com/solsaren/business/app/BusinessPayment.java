/*
 * Lists the plans the server offers and opens a web page to pay for the chosen one. onCreate wires
 * the list to a PlanAdapter that shares the plans list, then calls loadPlans, which appends each
 * parsed plan to that list and preselects the first. Tapping a row moves the adapter's selection
 * and copies its plan id into selectedPlan. The pay button hands a payment URL carrying
 * selectedPlan and the session token to WebViewActivity. Errors and empty results hide the
 * progress bar and show a message instead of the list.
 */
package com.solsaren.business.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PlanAdapter;
import app.model.Plan;
import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.RecyclerTouchListener;

import com.pksenterprises.partner.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPayment extends AppCompatActivity {
	SessionManager session = new SessionManager();
	View progressBar ;
	ImageView backImage;
	TextView titleText;
	TextView messageText;
	Button payButton;
	private RecyclerView plansList;
	/**
	 * Holds the first plan's id once plans load, then the tapped row's. openPaymentPage sends
	 * whatever plan id is held here.
	 */
	int selectedPlan = 1;
	/**
	 * Mirrors selectedPlan, but the payment URL reads selectedPlan, not this field.
	 */
	int selectedPlanId;
	private PlanAdapter plansAdapter;

	/**
	 * Passed by reference to the adapter, so loadPlans only appends to it and then notifies the
	 * adapter.
	 */
	private ArrayList<Plan> plans = new ArrayList<>();
	private void loadPlans(){

		ApiClient.get(this, "https://api.example/app/v1/business-plan?action=get&token=" + session.getToken(), new ApiClient.JsonResponseListener() {
			@Override
			public void onError(String message) {
				progressBar.setVisibility(View.GONE);
				messageText.setText(message);
			}

			@Override
			public void onResponse(JSONObject response) {

				try {
					String serverResponse =  response.getString("response");
					if(serverResponse.equals("success")) {
						JSONArray jPlans = response.getJSONArray("plans");
						int plansTotal = jPlans.length();
						// With zero plans, the progress bar is hidden and the message says so.
						if(plansTotal>0) {

							// A plan missing id, price, name or details throws, and the catch
							// reports an unexpected reply; plans added before it stay in the list.
							for (int i = 0; plansTotal > i; i++) {

								JSONObject temp = jPlans.getJSONObject(i);

								int planId = temp.getInt("id");
								int planPrice = temp.getInt("price");
								String planName = temp.getString("name");
								String planDetails = temp.getString("details");

								Plan currentPlan = new Plan(planName,planId,planDetails,planPrice);

								plans.add(currentPlan);
							}
							
								// Preselects the first plan so paying without a tap still sends a
								// loaded plan's id; for example, plans with ids 7 and 9 make
								// selectedPlan 7 until a row is tapped.
								selectedPlanId = plans.get(0).getId();
								selectedPlan = selectedPlanId;
							
							plansAdapter.notifyDataSetChanged();
							messageText.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
						} else {
							// Calls the listener's own onError, which hides the progress bar and
							// shows the no-plans text.
							onError(getString(R.string.no_plans));
						}

					}else if(serverResponse.equals("error")){
						String message = response.getString("message");
						progressBar.setVisibility(View.GONE);
						messageText.setText(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					onError(getString(R.string.unexpected_reply));
				}

			}
		});

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_payment);

		backImage = findViewById(R.id.back_img);
		plansList= findViewById(R.id.selectList);
		progressBar = findViewById(R.id.progressbar);
		messageText = findViewById(R.id.message);
		payButton = findViewById(R.id.pay);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPaymentPage();
			}
		});
		RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
		plansList.setLayoutManager(manager);
		plansList.setItemAnimator(new DefaultItemAnimator());
		plansAdapter = new PlanAdapter(this,plans,0);
		plansList.setAdapter(plansAdapter);
		plansList.addOnItemTouchListener(new RecyclerTouchListener(this, plansList, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The selection is moved first, and the plan is then read back from the adapter
				// rather than from the plans list.
				plansAdapter.setSelectedPosition(position);
				Plan plan = plansAdapter.getSelectedPlan();

					selectedPlanId = plan.getId();

				selectedPlan = plan.getId();
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		}));
		titleText = findViewById(R.id.title);

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		titleText.setText(getString(R.string.business_publish));

		// Plans are requested once per creation, not on each start.
		loadPlans();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only the login check runs here, because plans were already requested in onCreate.
		if (!session.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}

	public void openPaymentPage(){
		Intent intent = new Intent(this,WebViewActivity.class);
		// Plan id and token travel as query parameters, and the "name" extra is handed to
		// WebViewActivity alongside the URL.
		intent.putExtra("url", "https://api.example/app/v1/payment?plan="+selectedPlan+"&token="+session.getToken());
		intent.putExtra("name", "Select Payment Method");
		startActivity(intent);
	}

}
