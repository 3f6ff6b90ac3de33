/*
 * Holds no selection state of its own: the caller passes in the expanded map, the group size list
 * and the check array, and the adapter writes into those same objects, so the owning screen sees
 * every change. A tap on a check box flips entries of checkedChildren, then selectionChanged
 * redraws the list and calls the listener, which can recount through getCheckedItems or
 * getCheckedSize. Nothing here sizes the check array, so it needs a row for each category, each
 * row at least as long as that category's children.
 */
package app.booster.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The junk list. While the scan runs (scanFinished false) each category is a group row showing its
 * CleanItem at the same position, with no children. Once the scan has finished the groups show
 * their found items as checkable children: checkedChildren[group][child] holds the checks and
 * groupSizes gets each group's whole size; a group's check box checks or clears all its children.
 */
public class ExpandableCleanAdapter extends BaseExpandableListAdapter {

    public interface SelectionListener {
        void onSelectionChanged();
    }

    private final Context context;
    private final List<CleanCategory> categories;
    private final ArrayList<CleanItem> groups;
    private final HashMap<Integer, Boolean> expandedMap;
    /**
     * Fixed for the adapter's whole life, so moving the list into child mode takes a new adapter.
     */
    private final boolean scanFinished;
    private final ArrayList<Long> groupSizes;
    /**
     * Indexed [group][child] in category and child order; a row shorter than its category's
     * children throws when one of those children is counted or drawn.
     */
    private final boolean[][] checkedChildren;
    private SelectionListener selectionListener;

    public ExpandableCleanAdapter(Context context, List<CleanCategory> categories, ArrayList<CleanItem> groups,
                                  HashMap<Integer, Boolean> expandedMap, boolean scanFinished, ArrayList<Long> groupSizes,
                                  boolean[][] checkedChildren) {
        this.context = context;
        this.categories = categories;
        this.groups = groups;
        this.expandedMap = expandedMap;
        this.scanFinished = scanFinished;
        this.groupSizes = groupSizes;
        this.checkedChildren = checkedChildren;
        // Only a finished scan fills groupSizes, and the list is cleared first so that a list
        // passed in again does not keep old totals. For example, children of 2MB and 3MB give
        // their group 5MB.
        if (scanFinished) {
            groupSizes.clear();
            for (CleanCategory category : categories) {
                long size = 0;
                for (CleanChild child : category.getChildren()) {
                    size += child.getSize();
                }
                groupSizes.add(size);
            }
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Sums only the checked children, so it is 0 while the scan runs, because every group then has
     * no children.
     */
    public long getCheckedSize() {
        long size = 0;
        for (CleanChild child : getCheckedItems()) {
            size += child.getSize();
        }
        return size;
    }

    public List<CleanChild> getCheckedItems() {
        List<CleanChild> items = new ArrayList<>();
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < getChildrenCount(i); j++) {
                if (checkedChildren[i][j]) {
                    items.add(getChild(i, j));
                }
            }
        }
        return items;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returning zero children during the scan means no child rows show, and getCheckedItems
        // stays empty.
        return scanFinished ? categories.get(groupPosition).getChildren().size() : 0;
    }

    @Override
    public CleanCategory getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public CleanChild getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Keyed by group position in the caller's map, so the caller can see which groups are
        // open.
        expandedMap.put(groupPosition, true);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        expandedMap.put(groupPosition, false);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clean_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.clean_group_name)).setText(getGroup(groupPosition).getTitleRes());
        TextView sizeView = (TextView) convertView.findViewById(R.id.clean_group_size);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.clean_group_check);
        // During the scan the row shows the size and check of the CleanItem at the same position.
        // The box is disabled because the group has no children yet for a tap to check.
        if (!scanFinished) {
            CleanItem item = groups.get(groupPosition);
            sizeView.setText(FormatUtil.formatSize(item.getSize()));
            checkBox.setChecked(item.isChecked());
            checkBox.setEnabled(false);
            return convertView;
        }
        sizeView.setText(FormatUtil.formatSize(groupSizes.get(groupPosition)));
        // Read once at bind time and captured by the click handler. A tap on a fully checked group
        // clears all its children; a tap on any other group checks them all.
        final boolean allChecked = isGroupChecked(groupPosition);
        checkBox.setChecked(allChecked);
        checkBox.setEnabled(true);
        // Each bind sets a new listener, replacing the one a recycled view carried for another
        // group.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int j = 0; j < getChildrenCount(groupPosition); j++) {
                    checkedChildren[groupPosition][j] = !allChecked;
                }
                selectionChanged();
            }
        });
        return convertView;
    }

    /**
     * True when no child is unchecked, so a group with no children counts as checked.
     */
    private boolean isGroupChecked(int groupPosition) {
        for (int j = 0; j < getChildrenCount(groupPosition); j++) {
            if (!checkedChildren[groupPosition][j]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clean_child_item, parent, false);
        }
        CleanChild child = getChild(groupPosition, childPosition);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.clean_child_icon);
        // A child with no icon falls back to the platform's delete icon.
        if (child.getIcon() != null) {
            iconView.setImageDrawable(child.getIcon());
        } else {
            iconView.setImageResource(android.R.drawable.ic_menu_delete);
        }
        ((TextView) convertView.findViewById(R.id.clean_child_name)).setText(child.getName());
        ((TextView) convertView.findViewById(R.id.clean_child_size)).setText(FormatUtil.formatSize(child.getSize()));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.clean_child_check);
        // Set from the array on every bind, because a recycled row would otherwise keep the check
        // of the child it showed before.
        checkBox.setChecked(checkedChildren[groupPosition][childPosition]);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value rather than reading the box, so the array stays the one
                // record of the selection.
                checkedChildren[groupPosition][childPosition] = !checkedChildren[groupPosition][childPosition];
                selectionChanged();
            }
        });
        return convertView;
    }

    private void selectionChanged() {
        // Redraws the group rows as well, so each group's box follows its children's checks before
        // the listener runs.
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }
}
