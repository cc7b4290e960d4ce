/*
 * Backs an ExpandableListView in which each KeyValuePair is one group: the key is the bold header,
 * and the value, parsed as HTML, is the group's single child row. getChildrenCount returns 1 for
 * every group, so childPosition is always 0, and getChild and getChildView look only at the group
 * position. Rows are reused through convertView, and a view is inflated only when none is passed
 * in. The caller's list is held by reference and gives the group count.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.model.KeyValuePair;

import com.pksenterprises.partner.R;

import java.util.List;

public class HelpExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<KeyValuePair> groups;

    public HelpExpandableAdapter(Context context, List<KeyValuePair> groups){
        this.context = context;
        this.groups = groups;
    }

    /**
     * Returns the whole pair for the group, the same object getGroup returns, since each group has
     * exactly one child.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the list does not supply layout parameters for the
            // layout's root.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);
        KeyValuePair keyValuePair = groups.get(groupPosition);
        // From API 24 (N) the two-argument fromHtml with compact mode is used; older versions fall
        // back to the one-argument form.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.N){
            txtListChild.setText(Html.fromHtml(keyValuePair.getValue(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtListChild.setText(Html.fromHtml(keyValuePair.getValue()));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null){
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        KeyValuePair keyValuePair = groups.get(groupPosition);
        TextView groupName = convertView.findViewById(R.id.lblListHeader);
        // The bold typeface is set on every bind, so a reused header view keeps it.
        groupName.setTypeface(null, Typeface.BOLD);
        groupName.setText(keyValuePair.getKey());
        return convertView;
    }

    /**
     * Ids are positions, which shift whenever the list changes, so they are reported as not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
