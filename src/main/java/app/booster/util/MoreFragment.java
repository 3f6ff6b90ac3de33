package app.booster.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;
import com.master.booster.ui.AboutActivity;
import com.master.booster.ui.MenuActivity;
import com.master.booster.ui.MyDeviceStatusActivity;

/**
 * "More" screen showing days since install, a stored cache figure and an ad slot, with links to
 * other screens.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
    private static final String	TAG	= "ark";

    private View				rootView;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bg, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        TextView tvDays = (TextView) rootView.findViewById(R.id.c9);
        String daysFormat = getResources().getString(R.string.gt);
        long installTime = AppSettings.getInstance(getActivity()).getInstallTime();
        // Whole days since install plus one, so the first day shows 1. Installed 30 hours ago:
        // 30/24 = 1, plus 1 gives 2.
        int days = (int) ((System.currentTimeMillis() - installTime) / DateUtils.DAY_IN_MILLIS) + 1;
        // The word is appended with no space, giving for example "2days".
        tvDays.setText(Html.fromHtml(String.format(daysFormat, days + "days")));
        TextView tvCache = (TextView) rootView.findViewById(R.id.r2);
        String cacheFormat = getResources().getString(R.string.hh);
        long cache = AppSettings.getInstance(getActivity()).getCacheSize();
        // Zero means not yet stored. A value from 10000 to 19999 is then drawn and saved, so the
        // same figure shows on later visits.
        if (cache == 0) {
            cache = (long) (10000 + Math.random() * 10000);
            AppSettings.getInstance(getActivity()).setCacheSize(cache);
        }
        tvCache.setText(Html.fromHtml(String.format(cacheFormat, FormatUtil.formatSize(cache))));
        RelativeLayout myDeviceStatusLayout = (RelativeLayout) rootView.findViewById(R.id.js);
        LinearLayout settingsLayout = (LinearLayout) rootView.findViewById(R.id.n8);
        LinearLayout feedbackLayout = (LinearLayout) rootView.findViewById(R.id.gj);
        LinearLayout inviteFriendsLayout = (LinearLayout) rootView.findViewById(R.id.nd);
        LinearLayout aboutLayout = (LinearLayout) rootView.findViewById(R.id.k);
        myDeviceStatusLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        // Shown only when an ad loads; a failed load leaves it untouched.
        final RelativeLayout adLayout = (RelativeLayout) rootView.findViewById(R.id.aq);
        loadNativeAd(adLayout);
    }

    private void loadNativeAd(final RelativeLayout container) {
        BannerManager.getInstance(getActivity()).loadAd(1, new BannerManager.BannerListener() {
            @Override
            public void onAdLoaded(int bannerType, View adView) {
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                container.addView(adView, params);
            }

            @Override
            public void onAdClicked(int bannerType) {
            }

            @Override
            public void onAdClosed(int bannerType) {
            }

            @Override
            public void onAdFailed(int bannerType) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface UriListener {
        void onUriSelected(Uri uri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.js:
                startActivity(new Intent(getActivity(), MyDeviceStatusActivity.class));
                break;
            case R.id.n8:
                startActivity(new Intent(getActivity(), MenuActivity.class));
                break;
            case R.id.gj:
                sendFeedbackEmail();
                break;
            case R.id.nd:
                shareApp();
                break;
            case R.id.k:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            default:
                break;
        }
    }

    private void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "这是内容");
        startActivity(emailIntent);
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Relies on the fragment being attached to an activity when clicked, since getActivity()
        // supplies the package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.g2), getActivity().getPackageName()));
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    public void onUri(Uri uri) {
    }
}
