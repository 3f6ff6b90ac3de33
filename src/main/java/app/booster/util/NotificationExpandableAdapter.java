/*
 * Serves a flat list through the expandable list API: each stored notification is a group row and
 * no group has children, so getChild and getChildView return null and no child row is ever drawn.
 * setData copies the caller's list, so later changes to that list show only after setData is
 * called again. Rows are inflated once and then rebound on reuse, with every view set each time,
 * so a recycled row keeps nothing from the item it showed before.
 */
package app.booster.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification manager's one-by-one list: each stored notification is a row (its app's icon,
 * title, text and time) with nothing to expand.
 */
public class NotificationExpandableAdapter extends BaseExpandableListAdapter {
    private final List<NotificationChildItem> items = new ArrayList<>();
    private final Context context;

    public NotificationExpandableAdapter(Context context) {
        this.context = context;
    }

    /** Copies into the adapter's own list and redraws. */
    public void setData(List<NotificationChildItem> list) {
        // Clearing first makes each call replace the contents rather than add to them.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With zero children, tapping a row opens nothing beneath it.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.notification_child_item, parent, false);
        }
        // The post time shows as month, day and a 24-hour clock time, with no year, so the
        // afternoon shows as 15:05 and not 3:05.
        NotificationChildItem item = items.get(groupPosition);
        ((ImageView) view.findViewById(R.id.notify_icon)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.notify_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.notify_message)).setText(item.message);
        ((TextView) view.findViewById(R.id.notify_time)).setText(DateFormat.format("MM-dd HH:mm", item.postTime));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child can be selected, which matches the groups having none.
        return false;
    }
}
