/*
 * Shows IconLabel entries as profile menu rows, each with an icon and a label. Each row also holds
 * a LinearLayout that is shown at every position except 7, where it is hidden. The caller's list
 * is held by reference and gives the row count.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.IconLabel;

import com.pksenterprises.partner.R;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {

    private List<IconLabel> items;

    /**
     * The context argument is not stored; inflation uses the parent's context.
     */
    public ProfileAdapter(Context context, List<IconLabel> items) {
        this.items = items;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_profile_list, parent, false);
        ProfileViewHolder viewHolder = new ProfileViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        IconLabel iconLabel = items.get(position);
        holder.iconView.setImageResource(iconLabel.getIconRes());
        holder.titleView.setText(iconLabel.getLabel());
        // Position 7 is the eighth row, and only that row hides the linear view. The visibility is
        // set on every bind, so a reused row gets the right state back.
        holder.linearLayout.setVisibility(position != 7 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        LinearLayout linearLayout;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            linearLayout = itemView.findViewById(R.id.linear);
        }
    }
}
