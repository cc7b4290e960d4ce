/*
 * Shows the signed-in user's confirmed leads in a pull-to-refresh list and opens a lead's detail
 * screen when a row is tapped. onCreateView wires up the list, the refresh gesture and the tap
 * handler, then calls loadConfirmedLeads once; each later refresh calls it again.
 * loadConfirmedLeads requests the confirm tab with the session token, refills the shared leads
 * list in place and notifies the adapter, so the adapter and the tap handler read the same list.
 * Every reply, parse failure or network error hides the progress bar and stops the refresh
 * spinner.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pksenterprises.partner.R;
import com.solsaren.business.app.BusinessLeadDetail;

import app.adapter.LeadConfirmAdapter;
import app.model.LeadItem;
import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.RecyclerTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmedLeadsFragment extends Fragment {

    private RecyclerView leadsList;
    private LeadConfirmAdapter leadsAdapter;
    private View rootView;
    View progressBar;
    TextView messageView;
    SwipeRefreshLayout swipeRefresh;
    SessionManager session = new SessionManager();
    /**
     * Created once with the fragment and handed to the adapter; loads clear and refill this same
     * instance, and the tap handler reads rows from it by position.
     */
    private ArrayList<LeadItem> leads = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_leads, container, false);

        leadsList = rootView.findViewById(R.id.leads);
      progressBar = rootView.findViewById(R.id.progressbar);
      messageView = rootView.findViewById(R.id.message);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        leadsList.setLayoutManager(mLayoutManager);
        leadsList.setItemAnimator(new DefaultItemAnimator());

        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.walkthrough_txt);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadConfirmedLeads();
            }
        });

        // The adapter gets the still-empty list here; rows appear only after loadConfirmedLeads
        // fills it and calls notifyDataSetChanged.
        leadsAdapter = new LeadConfirmAdapter(getActivity(), leads);
        leadsList.setAdapter(leadsAdapter);

        // The tap position indexes straight into leads, so it must follow the order the adapter
        // was given. The detail screen receives only the lead's integer id under the extra "id"; a
        // long press does nothing.
        leadsList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), leadsList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), BusinessLeadDetail.class);
                intent.putExtra("id", leads.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The first load starts only after progressBar, messageView and swipeRefresh are assigned,
        // because loadConfirmedLeads touches all three before it sends the request.
        loadConfirmedLeads();

        return rootView;
    }

    /**
     * The message view is made visible at the start and is hidden again only when a success reply
     * holds at least one lead. An empty success therefore keeps whatever text the view already
     * held.
     */
    public void loadConfirmedLeads() {
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);

        ApiClient.get(getContext(), "https://leadservice.example/app/v1/business-leads"
                + "?action=get&tab=confirm&token="
                + session.getToken(), new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Emptied before the status is read, so an error reply or an unknown status
                    // leaves no rows. A failure partway through the array keeps the rows added
                    // before it: with five leads and a bad third one, two rows stay shown
                    // alongside the unexpected-reply text.
                    leads.clear();
                    String status = response.getString("response");
                    if (status.equals("success")) {
                        JSONArray leadsArray = response.getJSONArray("leads");
                        int count = leadsArray.length();
                        if (count > 0) {
                            for (int i = 0; count > i; i++) {
                                JSONObject leadData = leadsArray.getJSONObject(i);
                                // Each field is required and "id" must be an integer. Otherwise
                                // the loop stops at that item and the catch ends the load.
                                LeadItem lead = new LeadItem(
                                        leadData.getString("service"),
                                        leadData.getString("user"),
                                        leadData.getString("message"),
                                        leadData.getString("status"),
                                        leadData.getString("time"),
                                        leadData.getInt("id"));
                                leads.add(lead);
                            }
                            messageView.setVisibility(View.GONE);
                        }
                    } else if (status.equals("error")) {
                        // getString throws if "message" is absent, and the catch then shows the
                        // generic text instead of the server's.
                        String message = response.getString("message");
                        progressBar.setVisibility(View.GONE);
                        messageView.setText(message);
                    }
                    // Runs for every status, including one that is neither "success" nor "error",
                    // so the adapter sees the cleared or refilled list each time.
                    leadsAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    leadsAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    messageView.setText(R.string.unexpected_reply);
                }
            }
            @Override
            public void onError(String error) {
                // The list is cleared only inside onResponse, so on a network error the old rows
                // stay visible under the error text.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                messageView.setText(error);
            }
        });
    }
}
