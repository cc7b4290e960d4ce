/*
 * Adapts a list of NamedValue entries for a widget that shows filtered text rows, such as an
 * auto-complete field. The full list is kept as given, and NameFilter builds a matching subset on
 * a worker thread, then swaps it in on the UI thread. getCount, getItem and getView read only that
 * subset. Until the first filter pass publishes, the subset is empty and no rows appear.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.model.NamedValue;

import com.pksenterprises.partner.R;

import java.util.ArrayList;

public class FilterableTextAdapter extends BaseAdapter implements Filterable {

    private Filter filter = new NameFilter();
    /**
     * Holds the caller's list by reference, and each filter pass reads it again, so later changes
     * to it show up on the next pass.
     */
    private ArrayList<NamedValue> items;
    /**
     * This is the only list the views read, and publishResults replaces it whole rather than
     * editing it in place.
     */
    private ArrayList<NamedValue> filteredItems = new ArrayList<>();
    private Context context;

    public FilterableTextAdapter(Context context, ArrayList<NamedValue> items) {

        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(context);
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // for each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_text_view, parent, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.textView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(filteredItems.get(position).getName());
        return convertView;
    }


    private static class ViewHolder {
        TextView label;
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread, so the matches go into a new list. publishResults hands it
            // to the adapter on the UI thread.
            ArrayList<NamedValue> matches = new ArrayList<>();

            // Matching is a case-insensitive substring test: with constraint "ban", the names
            // "Bangalore" and "Urban" both match. A null constraint or a null source list gives no
            // matches, not the full list.
            if (items != null && constraint != null) {
                for (int i = 0; i < items.size(); i++) {
                   if(items.get(i).getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                       matches.add(items.get(i));
                   }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList here. An empty
            // result invalidates the list instead of reporting a change.
            filteredItems = (ArrayList<NamedValue>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
