/*
 * Caches splash-screen settings in its own private preferences file: a self switch, a show time
 * and a raw ad-config string. saveSelfConfig parses a JSON body and stores the switch and show
 * time. The getters reread the file on each call and fall back to true, 1500 and null.
 */
package app.booster.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.master.booster.BoostApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashConfig {

    public static final String configTag = "SplashConfig";

    private static final String splashPrefsName = "splash_config_self";
    private static final String selfSwitchKey = "sp_self_switch";
    private static final String selfShowTimeKey = "sp_self_show_time";
    private static final String adConfigKey = "sp_ad_config";
    /**
     * Used both when the JSON lacks the field and when nothing has been stored.
     */
    private static final long DEFAULT_SELF_SHOW_TIME = 1500;

    /**
     * save config json.
     */
    public static void saveSelfConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            // A missing field stores true, matching isSelfSwitch's default.
            boolean spswitch = root.optBoolean(selfSwitchKey, true);
            long showTime = root.optLong(selfShowTimeKey, DEFAULT_SELF_SHOW_TIME);
            SharedPreferences sp = BoostApplication.getInstance().getSharedPreferences(splashPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(selfSwitchKey, spswitch);
            // A negative value is skipped and the earlier or default time stays; for example -1
            // leaves the stored time, while 0 is stored.
            if (showTime >= 0) {
                editor.putLong(selfShowTimeKey, showTime);
            }
            editor.apply();
        } catch (JSONException e) {
            // On a parse failure the error is logged and nothing is written.
            Logger.e(configTag, e.getMessage());
        }
    }

    /**
     * 直接缓存广告源配置数据
     */
    public static void setAdConfig(String adConfig) {
        // Stored as given, without parsing.
        BoostApplication.getInstance().getSharedPreferences(splashPrefsName, Context.MODE_PRIVATE).edit().putString(adConfigKey, adConfig).apply();
    }

    public static String getAdConfig() {
        // Null when setAdConfig has never run.
        return BoostApplication.getInstance().getSharedPreferences(splashPrefsName, Context.MODE_PRIVATE).getString(adConfigKey, null);
    }

    public static boolean isSelfSwitch() {
        return BoostApplication.getInstance().getSharedPreferences(splashPrefsName, Context.MODE_PRIVATE).getBoolean(selfSwitchKey, true);
    }

    /**
     * 默认展示时长
     */
    public static long getSelfShowTime() {
        return BoostApplication.getInstance().getSharedPreferences(splashPrefsName, Context.MODE_PRIVATE).getLong(selfShowTimeKey, DEFAULT_SELF_SHOW_TIME);
    }

}
