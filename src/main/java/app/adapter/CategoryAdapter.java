/*
 * Shows a list of SectionItem entries in a RecyclerView, one row per item with an icon, a title
 * and a status icon. The caller's list is kept by reference, so each bind reads whatever that list
 * holds at that moment, and changes appear only once the adapter is notified. onCreateViewHolder
 * inflates a row and caches its views in CategoryViewHolder, and onBindViewHolder fills those
 * cached views for a given position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SectionItem;

import com.pksenterprises.partner.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private List<SectionItem> items;

    /**
     * The context argument is not stored; inflation uses the parent's context instead.
     */
    public CategoryAdapter(Context context, List<SectionItem> items) {
        this.items = items;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_home_category_list, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        SectionItem sectionItem = items.get(position);
        holder.icon.setImageResource(sectionItem.getImageRes());
        holder.title.setText(sectionItem.getTitle());
        // Status values 0, 1 and 2 map to the warning, ok and error drawables; no other value sets
        // the status icon.
        int status = sectionItem.getStatus();
        switch (status){
            case 0:
                holder.statusIcon.setImageResource(R.drawable.status_warning);
                break;
            case 1:
                holder.statusIcon.setImageResource(R.drawable.status_ok);
                break;
            case 2:
                holder.statusIcon.setImageResource(R.drawable.status_error);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the three views once per inflated row, so binding does not search the view hierarchy
     * again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        ImageView statusIcon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            statusIcon = itemView.findViewById(R.id.status);
        }
    }
}
