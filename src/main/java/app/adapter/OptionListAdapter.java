/*
 * Binds a list of NamedValue options to RecyclerView rows, each with a label and a radio button,
 * and marks one row as chosen. The chosen row is a single index held in the adapter, so the choice
 * changes through setSelectedPosition rather than through the buttons themselves.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NamedValue;

import com.pksenterprises.partner.R;

import java.util.List;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionViewHolder> {

    private List<NamedValue> options;
    private int selectedPosition = 0;

    public OptionListAdapter(Context context,List<NamedValue> options, int selectedPosition) {

        this.options = options;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return  (options != null) ? options.size() : 0;
    }

    @Override
    public void onBindViewHolder(OptionViewHolder viewHolder, int i) {
        NamedValue option = options.get(i);
        viewHolder.labelView.setText(option.getName());
        // Only the row whose index equals selectedPosition is checked, so a value such as -1
        // leaves every button clear.
        viewHolder.radioButton.setChecked(i == selectedPosition);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_list, viewGroup, false);
        return new OptionViewHolder(v);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private RadioButton radioButton;

        OptionViewHolder(View v) {
            super(v);
            labelView = v.findViewById(R.id.lable);
            radioButton = v.findViewById(R.id.radiobutton);

        }
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        // Rebinding every row unchecks the old choice and checks the new one.
        notifyDataSetChanged();
    }

}
