/*
 * Backs a list view with one row per app from the notification store. setData replaces the rows
 * with the caller's list and asks for a redraw. getView inflates a row only when no recycled view
 * is given, then fills the row's icon, label and count from the item at that position.
 */
package app.booster.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification manager's per-app list: each app's icon, name and number of stored
 * notifications.
 */
public class NotificationListAdapter extends BaseAdapter {
    private final List<NotificationAppItem> items = new ArrayList<>();
    private final Context context;

    public NotificationListAdapter(Context context) {
        this.context = context;
    }

    /** Copies into the adapter's own list and redraws. */
    public void setData(List<NotificationAppItem> list) {
        // Because the items are copied into the adapter's own list, later changes to the caller's
        // list are not shown until setData is called again.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. Every field is set again below, so nothing from its
        // previous item remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.notification_app_item, parent, false);
        }
        // String.valueOf is required: passing the int count straight to setText would be taken as
        // a string resource id.
        NotificationAppItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.notify_icon)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.notify_label)).setText(item.label);
        ((TextView) view.findViewById(R.id.notify_count)).setText(String.valueOf(item.count));
        return view;
    }
}
