package app.booster.util;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad network's banner loader: no ad network is reached here, so every load
 * reports onAdFailed to its listener.
 */
public class BannerManager {
    private static BannerManager instance;

    public interface BannerListener {
        void onAdLoaded(int bannerType, View adView);

        default void onAdClicked(int bannerType) {
        }

        default void onAdClosed(int bannerType) {
        }

        void onAdFailed(int bannerType);
    }

    public static synchronized BannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public void loadAd(int bannerType, BannerListener listener) {
        listener.onAdFailed(bannerType);
    }
}
