/*
 * Lists payment entries, stored as Option objects, and colors each row by its kind. The label
 * selects the kind: "credit" draws a green completed row with the ok icon, while "debit" and
 * "cancel" draw red rows with the error icon and the debited or canceled text. The index is shown
 * as the amount after a rupee sign, and the value is shown as the time. The caller's list is held
 * by reference and read on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Option;

import com.pksenterprises.partner.R;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {

    Context context;

    public PaymentAdapter(Context context, ArrayList<Option> payments) {
        this.context = context;
        this.payments = payments;
    }

    private ArrayList<Option> payments;

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        View viewBackground;
        TextView statusView, amountView, timeView;
        ImageView circleIcon;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            // The colored strip view has id view2 and is tinted to match the status.
            viewBackground = itemView.findViewById(R.id.view2);
            circleIcon = itemView.findViewById(R.id.circle);
            statusView = itemView.findViewById(R.id.status);
            amountView = itemView.findViewById(R.id.amount);
            timeView = itemView.findViewById(R.id.time);

        }
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_payment, parent, false);
        PaymentViewHolder viewHolder = new PaymentViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, final int position) {
        holder.amountView.setText("Amount: \u20b9" + payments.get(position).getIndex());
        holder.timeView.setText(payments.get(position).getValue());
        // Both colors are resolved once per bind and shared by the cases below.
        final int greenColor = ContextCompat.getColor(context, R.color.green);
        final int redColor = ContextCompat.getColor(context, R.color.red);
        // A switch on a String calls equals on the label, so a null label throws
        // NullPointerException. Any other label leaves the status text, colors and icon as the
        // layout or an earlier bind set them.
        switch (payments.get(position).getLabel()){
            case "credit":
                holder.statusView.setText(context.getString(R.string.payment_completed));
                holder.statusView.setTextColor(greenColor);
                holder.viewBackground.setBackgroundColor(greenColor);
                holder.amountView.setTextColor(greenColor);
                holder.circleIcon.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.status_ok));
                break;
            case "debit":
                holder.statusView.setText(context.getString(R.string.payment_debited));
                holder.statusView.setTextColor(redColor);
                holder.viewBackground.setBackgroundColor(redColor);
                holder.amountView.setTextColor(redColor);
                holder.circleIcon.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.status_error));
                break;
            // "cancel" uses the same red styling as "debit"; only the status text differs.
            case "cancel":
                holder.statusView.setText(context.getString(R.string.payment_canceled));
                holder.statusView.setTextColor(redColor);
                holder.viewBackground.setBackgroundColor(redColor);
                holder.amountView.setTextColor(redColor);
                holder.circleIcon.setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.status_error));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

}
