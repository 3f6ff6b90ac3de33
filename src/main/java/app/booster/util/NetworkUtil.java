package app.booster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.master.booster.BoostApplication;

/**
 * Network state for the download tasks.
 */
class NetworkUtil {

    /**
     * True when a system HTTP proxy host is set.
     */
    static boolean isProxyEnabled() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BoostApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
