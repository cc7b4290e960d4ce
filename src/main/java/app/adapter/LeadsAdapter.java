/*
 * Lists pending LeadItem entries, each with cancel and confirm actions. A click posts the lead's
 * id, a new status (3 for cancel, 2 for confirm) and the session token to a remote endpoint
 * through ApiClient. When the JSON reply's response field is "success", the lead is removed from
 * the shared list and every row is redrawn. Any other reply, a parse failure or an error leaves
 * the row in place. The list passed in is changed in place, so the caller sees the removals.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LeadItem;
import app.network.ApiClient;
import app.session.SessionManager;

import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.LeadViewHolder> {

    Context context;
    private List<LeadItem> leads;
    public LeadsAdapter(Context context, List<LeadItem> items) {
        this.leads = items;
        this.context = context;
    }

    @Override
    public LeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_lead_list, parent, false);
        LeadViewHolder viewHolder = new LeadViewHolder(v);
        return viewHolder;
    }

    /**
     * Sends one save request; the status value is the only thing that differs between cancel and
     * confirm.
     */
    private void updateStatus(final LeadItem lead, final int id, int status){
        // A new SessionManager is created on each call only to read the current token.
        SessionManager session = new SessionManager();
        String url = "https://service.example/app/v1/business-leads";
        Map<String, String> params = new HashMap<String, String>();
        // Numbers enter the form as strings by concatenation with an empty string, so id 17
        // becomes "17".
        params.put("id", ""+id);
        params.put("status", ""+status);
        params.put("token", session.getToken());
        params.put("action", "save");
        ApiClient.post(context, url, params, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(String output) {
                try {
                    JSONObject rootObject = new JSONObject(output);
                    // getString throws JSONException when the key is absent; the catch below
                    // handles it, and the list stays unchanged.
                    String response = rootObject.getString("response");
                    if (response.equals("success")){
                        // Removes the lead itself, so a reply that arrives after other rows have
                        // moved, or a second reply for the same lead, removes no other row.
                        leads.remove(lead);
                        // notifyDataSetChanged redraws every row instead of animating the single
                        // removal.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored here; the row stays, and the user can tap again.
            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void onBindViewHolder(LeadViewHolder holder, final int position) {
        // Captured as final so each click listener acts on this lead object, not on a position
        // that may later shift.
        final LeadItem lead = leads.get(position);
        holder.serviceView.setText(lead.getService());
        holder.userView.setText(lead.getUser());
        holder.messageView.setText(lead.getMessage());
        holder.timeView.setText(lead.getTime());
        holder.idView.setText("#"+lead.getId());
        // Listeners are replaced on every bind, so a reused row acts on the lead it currently
        // shows.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(lead, lead.getId(), 3);
            }
        });
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(lead, lead.getId(), 2);
            }
        });
    }

    public class LeadViewHolder extends RecyclerView.ViewHolder {

        TextView serviceView, userView, messageView, timeView, idView, cancelButton, confirmButton;

        public LeadViewHolder(View itemView) {
            super(itemView);
            serviceView = itemView.findViewById(R.id.service);
            userView = itemView.findViewById(R.id.user);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.time);
            idView = itemView.findViewById(R.id.id);
            cancelButton = itemView.findViewById(R.id.cancel);
            confirmButton = itemView.findViewById(R.id.confirm);
        }
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

}
