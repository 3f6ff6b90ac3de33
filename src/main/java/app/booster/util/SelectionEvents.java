/*
 * Adapter for the running-apps list, with a select mark on each row. setItems and setSelected keep
 * the caller's own list and set by reference, not as copies. A tap in getView therefore changes
 * the caller's set directly, redraws that row's mark, and passes the new selection size to the
 * listener. Selection is keyed by package name.
 */
package app.booster.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list of running apps with a select mark on each row. It shows the caller's own list and
 * selection set: taps change that set and report the new count to the listener.
 */
public class SelectionEvents extends BaseAdapter {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    private final LayoutInflater inflater;
    private final PackageManager packageManager;
    private List<AppInfo> items = new ArrayList<>();
    private Set<String> selected = new HashSet<>();
    private SelectionListener listener;

    public SelectionEvents(Context context, PackageManager packageManager) {
        this.inflater = LayoutInflater.from(context);
        this.packageManager = packageManager;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<AppInfo> items) {
        // There is no notifyDataSetChanged here; the caller must refresh the view after replacing
        // the items.
        this.items = items;
    }

    public void setSelected(Set<String> selected) {
        // The set is changed in place by taps, so it must be mutable.
        this.selected = selected;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.d0, parent, false);
            // The view qn is hidden only when a row is first inflated. Recycled rows keep that
            // state.
            convertView.findViewById(R.id.qn).setVisibility(View.GONE);
        }
        final AppInfo appInfo = items.get(position);
        ((ImageView) convertView.findViewById(R.id.hz)).setImageDrawable(appInfo.icon != null
                ? appInfo.icon : packageManager.getDefaultActivityIcon());
        ((TextView) convertView.findViewById(R.id.qm)).setText(appInfo.label);
        final ImageView selectButton = (ImageView) convertView.findViewById(R.id.ba);
        // c4 marks a selected row and c5 an unselected one.
        selectButton.setImageResource(selected.contains(appInfo.packageName) ? R.drawable.c4 : R.drawable.c5);
        // A new click listener is set on every bind and replaces the one from the row's previous
        // item. The tap therefore always acts on the item the row now shows.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove returns false when the package was not selected, so this single branch
                // toggles. A selected package is removed; an unselected one is added.
                if (!selected.remove(appInfo.packageName)) {
                    selected.add(appInfo.packageName);
                }
                selectButton.setImageResource(selected.contains(appInfo.packageName) ? R.drawable.c4 : R.drawable.c5);
                // The listener is optional. The count is the size of the whole set, which includes
                // packages not in the current list.
                if (listener != null) {
                    listener.onSelectionChanged(selected.size());
                }
            }
        });
        return convertView;
    }
}
