/*
 * Fragment for a tools screen whose two clickable rows launch MemBoostActivity or
 * NotificationManagerActivity from the host activity. onCreateView inflates the layout and then
 * wires the click listeners, so the views exist only after that call. The two frame layouts are
 * looked up at the same time and kept in fields.
 */
package app.booster.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.booster.ramcleaner.ddjs.R;
import com.master.booster.ui.MemBoostActivity;
import com.master.booster.ui.NotificationManagerActivity;

public class ToolsFragment extends Fragment implements View.OnClickListener {
	private FrameLayout bottomFrame;
	private View rootView;
	private FrameLayout topFrame;
	private final static String TAG = "arl";
	public static ToolsFragment newInstance(){
		return new ToolsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		rootView = inflater.inflate(R.layout.bh,
				container, false);
		// initViews reads from rootView, so it must run after the inflate above.
		initViews();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initViews() {
		
		RelativeLayout notificationManager = (RelativeLayout)rootView.findViewById(R.id.k9);
		RelativeLayout phoneBooster = (RelativeLayout)rootView.findViewById(R.id.jc);
		notificationManager.setOnClickListener(this);
		phoneBooster.setOnClickListener(this);
		this.topFrame = ((FrameLayout) rootView.findViewById(R.id.c1));
		this.bottomFrame = ((FrameLayout) rootView.findViewById(R.id.ju));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		// Other ids do nothing.
		switch(v.getId()){
		case R.id.jc:
			// Both cases build an explicit Intent from getActivity, so the fragment must still be
			// attached when a click arrives.
			startActivity(new Intent(getActivity(), MemBoostActivity.class));
			break;
		case R.id.k9:
			startActivity(new Intent(getActivity(), NotificationManagerActivity.class));
			break;
		}
	}

	public void onUriSelected(Uri uri) {
	}

	/**
	 * Callback type with a single method taking a Uri; the fragment's own onUriSelected has the
	 * same signature.
	 */
	public interface UriCallback {
		void onUriSelected(Uri uri);
	}
}
