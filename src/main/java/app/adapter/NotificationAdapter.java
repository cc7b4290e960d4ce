/*
 * Shows PlanRecord entries as notifications, highlights the unread ones and marks a row read when
 * it is tapped. The record's duration field serves as the read flag: 0 draws the row in the
 * primary color and 1 draws it in gray. Tapping an unread row turns it gray, sets the flag to 1 on
 * the record and posts the record's id with status 1 to a remote endpoint without reading any
 * reply. The list is held by reference, so the flag change stays on the caller's objects for later
 * binds.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PlanRecord;
import app.network.ApiClient;
import app.session.SessionManager;

import com.pksenterprises.partner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;

    public NotificationAdapter(Context context, ArrayList<PlanRecord> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    private ArrayList<PlanRecord> notifications;

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        View viewContainer;
        TextView titleView, messageView, timeView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            viewContainer = itemView.findViewById(R.id.view);
            titleView = itemView.findViewById(R.id.title);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.time);

        }
    }

    /**
     * Passes a null listener to ApiClient.post, so the outcome of the request is never checked
     * here.
     */
    private void markAsRead(int id){
        SessionManager session = new SessionManager();
        String url = "https://service.example/app/v1/user-notifications";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", ""+id);
        params.put("status", "1");
        params.put("token", session.getToken());
        params.put("action", "save");
        ApiClient.post(context, url, params, null);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_notification, parent, false);
        NotificationViewHolder viewHolder = new NotificationViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        final PlanRecord notification = notifications.get(position);
        // Fields are shown as the record names them: price as the title, details as the message
        // and name as the time.
        holder.titleView.setText(notification.getPrice());
        holder.messageView.setText(notification.getDetails());
        holder.timeView.setText(notification.getName());
        // Both colors are resolved on every bind and captured for the click listener.
        final int primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        final int grayColor = ContextCompat.getColor(context, R.color.gray);
        int status = notifications.get(position).getDuration();
        // Values other than 0 and 1 set no background color.
        switch (status){
            case 0:
                holder.viewContainer.setBackgroundColor(primaryColor);
                break;
            case 1:
                holder.viewContainer.setBackgroundColor(grayColor);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check makes repeated taps do nothing: after the first tap the flag is 1, so
                // no second request is sent.
                if (notification.getDuration() == 0){
                    holder.viewContainer.setBackgroundColor(grayColor);
                    // The record is updated before the request goes out, so a later rebind draws
                    // the row gray whatever the request's outcome.
                    notification.setDuration(1);
                    markAsRead(notification.getId());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

}
