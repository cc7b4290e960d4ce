/*
 * Lists LeadItem entries read-only in a RecyclerView, one row per lead showing its service, user,
 * message, time, id and status text. onCreateViewHolder inflates a row and LeadConfirmViewHolder
 * finds its six text views once; onBindViewHolder then copies the lead's fields into them. The
 * caller's list is held by reference, so its size at each call sets the row count.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LeadItem;

import com.pksenterprises.partner.R;

import java.util.List;

public class LeadConfirmAdapter extends RecyclerView.Adapter<LeadConfirmAdapter.LeadConfirmViewHolder> {

    private List<LeadItem> leads;
    /**
     * The context argument is not stored; inflation uses the parent's context.
     */
    public LeadConfirmAdapter(Context context, List<LeadItem> items) {
        this.leads = items;
    }

    @Override
    public LeadConfirmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_lead_list_confirm, parent, false);
        LeadConfirmViewHolder viewHolder = new LeadConfirmViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LeadConfirmViewHolder holder, int position) {
        LeadItem lead = leads.get(position);
        holder.serviceView.setText(lead.getService());
        holder.userView.setText(lead.getUser());
        holder.messageView.setText(lead.getMessage());
        holder.timeView.setText(lead.getTime());
        // The id is shown after a hash sign: id 42 becomes "#42", because string concatenation
        // turns the number into text.
        holder.idView.setText("#"+lead.getId());
        holder.statusView.setText(lead.getStatus());
    }

    public class LeadConfirmViewHolder extends RecyclerView.ViewHolder {

        TextView serviceView, userView, messageView, timeView, idView, statusView;

        public LeadConfirmViewHolder(View itemView) {
            super(itemView);
            serviceView = itemView.findViewById(R.id.service);
            userView = itemView.findViewById(R.id.user);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.time);
            idView = itemView.findViewById(R.id.id);
            statusView = itemView.findViewById(R.id.status);
        }
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

}
