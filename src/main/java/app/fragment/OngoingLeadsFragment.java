/*
 * Shows the signed-in user's ongoing leads in a pull-to-refresh list; no tap listener is attached
 * to the rows here. onCreateView wires up the list and the refresh gesture, creates the leads list
 * and gives it to the adapter, then calls loadOngoingLeads; each refresh calls it again.
 * loadOngoingLeads requests the ongoing tab with the session token, refills that same list in
 * place and notifies the adapter. Every reply, parse failure or network error hides the progress
 * bar and stops the spinner.
 */
package app.fragment;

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

import app.adapter.LeadsAdapter;
import app.model.LeadItem;
import app.network.ApiClient;
import app.session.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OngoingLeadsFragment extends Fragment {

    private RecyclerView leadsList;
    private LeadsAdapter leadsAdapter;
    private View rootView;
    /**
     * Assigned in onCreateView before the adapter is built and before the first load, because the
     * response handler clears and adds to this instance.
     */
    private ArrayList<LeadItem> leads;
    View progressBar;
    TextView messageView;
    SwipeRefreshLayout swipeRefresh;
    SessionManager session = new SessionManager();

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
                loadOngoingLeads();
            }
        });

        leads = new ArrayList<>();
        leadsAdapter = new LeadsAdapter(getActivity(), leads);
        leadsList.setAdapter(leadsAdapter);

        // Runs after the views and the adapter exist, since loadOngoingLeads changes the progress
        // bar, message view and spinner before the request goes out.
        loadOngoingLeads();

        return rootView;
    }

    /**
     * The message view is shown at the start and hidden again only when a success reply carries at
     * least one lead; an empty success leaves its earlier text visible.
     */
    public void loadOngoingLeads() {
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);

        ApiClient.get(getContext(), "https://leadservice.example/app/v1/business-leads"
                + "?action=get&tab=ongoing&token="
                + session.getToken(), new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    // The list is cleared only after "response" has been read. If it is missing,
                    // the rows already shown stay as they were.
                    leads.clear();
                    // A status other than "success" or "error" leaves the list empty and still
                    // reaches the notify and reset steps below.
                    if (status.equals("success")) {
                        JSONArray leadsArray = response.getJSONArray("leads");
                        int count = leadsArray.length();
                        if (count > 0) {
                            for (int i = 0; count > i; i++) {
                                JSONObject leadData = leadsArray.getJSONObject(i);
                                // A missing key or a non-integer "id" stops the loop at that item,
                                // and the catch ends the load.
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
                        // If "message" is missing this throws, and the catch replaces the server
                        // text with the generic unexpected-reply string.
                        String message = response.getString("message");
                        progressBar.setVisibility(View.GONE);
                        messageView.setText(message);
                    }
                    // Runs for every status, so the adapter matches the list whether it was
                    // refilled or only cleared.
                    leadsAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                    // Rows added before a bad item remain: if the third of five items lacks
                    // "time", two rows stay shown with the unexpected-reply text.
                    e.printStackTrace();
                    leadsAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    messageView.setText(R.string.unexpected_reply);
                }
            }
            @Override
            public void onError(String error) {
                // onResponse never ran, so the list and its rows stay as they were, and only the
                // text and the indicators change.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                messageView.setText(error);
            }
        });
    }
}
