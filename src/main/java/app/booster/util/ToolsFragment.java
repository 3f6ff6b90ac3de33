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

/**
 * Tools screen with two clickable entries, each opening its own activity; the two frame fields are
 * looked up but never filled here.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener {
	private FrameLayout bottomFrame;
	private View rootView;
	private FrameLayout topFrame;
	private final static String TAG = "arl";
	public static ToolsFragment newInstance(){
		return new ToolsFragment();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		// attachToRoot is false: the parent only supplies layout params, and the view is returned
		// rather than added here.
		rootView = paramLayoutInflater.inflate(R.layout.bh,
				paramViewGroup, false);
		// Must run after rootView is assigned, since every lookup goes through it.
		initViews();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean paramBoolean) {
		super.setUserVisibleHint(paramBoolean);
	}

	private void initViews() {
		
		RelativeLayout junkClean = (RelativeLayout)rootView.findViewById(R.id.k9);
		RelativeLayout phoneBooster = (RelativeLayout)rootView.findViewById(R.id.jc);
		junkClean.setOnClickListener(this);
		phoneBooster.setOnClickListener(this);
		this.topFrame = ((FrameLayout) rootView.findViewById(R.id.c1));
		this.bottomFrame = ((FrameLayout) rootView.findViewById(R.id.ju));
	}

	@Override
	public void onAttach(Context paramContext) {
		super.onAttach(paramContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View paramView) {
		
		// Id jc opens MemBoostActivity and k9 opens NotificationManagerActivity, whatever the
		// local names say; other ids do nothing.
		switch(paramView.getId()){
		case R.id.jc:
			Intent intentJunkClean = new Intent(getActivity(), MemBoostActivity.class);
	        startActivity(intentJunkClean);
			break;
		case R.id.k9:
			Intent intentPhoneBooster = new Intent(getActivity(), NotificationManagerActivity.class);
	        startActivity(intentPhoneBooster);
			break;
		}
	}

	public void onUriSelected(Uri paramUri) {
	}

	public static abstract interface UriCallback {
		public abstract void onUriSelected(Uri paramUri);
	}
}
