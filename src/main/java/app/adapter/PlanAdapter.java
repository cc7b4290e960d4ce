/*
 * Shows purchasable plans in a RecyclerView, one row per Plan with name, details, price, radio
 * button and check icon, and tracks one selected row by index. Callers move the selection with
 * setSelectedPosition, which redraws all rows, and read the choice back with getSelectedPlan.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Plan;

import com.pksenterprises.partner.R;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    private List<Plan> plans;

    private int selectedPosition = 0;

    public PlanAdapter(Context context,List<Plan> plans, int selectedPosition) {

        this.plans = plans;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return  (plans != null) ? plans.size() : 0;
    }

    @Override
    public void onBindViewHolder(PlanViewHolder viewHolder, int i) {
        Plan plan = plans.get(i);
        viewHolder.nameView.setText(plan.getName());
        viewHolder.detailsView.setText(plan.getDetails());
        // The price is a whole number shown in rupees with fixed paise, so 499 becomes "₹499.00".
        viewHolder.priceView.setText("₹"+ plan.getPrice()+".00");

        if(i == selectedPosition){
            viewHolder.radioButton.setChecked(true);
            viewHolder.checkedIcon.setImageResource(R.drawable.status_ok);
        }else {
            viewHolder.radioButton.setChecked(false);
            // Resource id 0 clears the image, so a recycled row that is not selected does not keep
            // the check icon.
            viewHolder.checkedIcon.setImageResource(0);
        }

    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_plan, viewGroup, false);
        return new PlanViewHolder(v);
    }

    static class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView priceView;
        private TextView detailsView;
        private RadioButton radioButton;
        private ImageView checkedIcon;

        PlanViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            detailsView = v.findViewById(R.id.details);
            priceView = v.findViewById(R.id.price);
            radioButton = v.findViewById(R.id.radiobutton);
            checkedIcon = v.findViewById(R.id.checked);

        }
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        // Redraws all rows so the previous selection loses its radio check and its icon.
        notifyDataSetChanged();
    }

    public Plan getSelectedPlan() {
        // Throws IndexOutOfBoundsException when selectedPosition is outside the list, for example
        // when the list is empty.
        return plans.get(selectedPosition);
    }
}
