package app.booster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.booster.BoostApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The screens' stored state: last boost, scan, clean and cool, counters and sizes, the white list
 * and the switches. What AppPrefs already keeps (version code, install time, the temperature unit)
 * is read and written through AppPrefs.
 */
public class AppSettings {
    private static final String PREFS_NAME = "app_settings";
    private static AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new AppSettings(context);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public static AppSettings getInstance() {
        return getInstance(BoostApplication.getInstance());
    }

    private long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getVersionCode() {
        return AppPrefs.getVersionCode(-1);
    }

    public void setVersionCode(int versionCode) {
        AppPrefs.setVersionCode(versionCode);
    }

    public long getInstallTime() {
        return AppPrefs.getInstallTime();
    }

    public boolean isAgreementAccepted() {
        return prefs.getBoolean("agreement_accepted", false);
    }

    public void setAgreementAccepted(boolean accepted) {
        prefs.edit().putBoolean("agreement_accepted", accepted).apply();
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("notification_enabled", enabled).apply();
    }

    /** The time of the last memory boost, stored when a boost ends. */
    public long getLastBoostTime() {
        return getLong("last_boost_time");
    }

    public void setLastBoostTime(long time) {
        putLong("last_boost_time", time);
    }

    public long getLastScanTime() {
        return getLong("last_scan_time");
    }

    public void setLastScanTime(long time) {
        putLong("last_scan_time", time);
    }

    public long getCacheSize() {
        return getLong("cache_size");
    }

    public void setCacheSize(long size) {
        putLong("cache_size", size);
    }

    /** Packages that a memory boost or a cool leaves running. */
    public Set<String> getWhitelist() {
        return new HashSet<>(prefs.getStringSet("whitelist", new HashSet<String>()));
    }

    /** Packages whose notifications the notification listener leaves on the bar. */
    public Set<String> getNotificationWhiteList() {
        return new HashSet<>(prefs.getStringSet("notification_white_list", new HashSet<String>()));
    }

    public void setNotificationWhiteList(Set<String> packages) {
        prefs.edit().putStringSet("notification_white_list", packages).apply();
    }

    /** The memory (KB) the last boost freed; the boost screen takes it off the used memory. */
    public int getBaseUsage() {
        return getInt("base_usage");
    }

    public void setBaseUsage(int kb) {
        putInt("base_usage", kb);
    }

    public int getCleanedKb() {
        return getInt("cleaned_kb");
    }

    public void setCleanedKb(int kb) {
        putInt("cleaned_kb", kb);
    }

    public long getTotalSavedSpace() {
        return getLong("saved_space");
    }

    public void setTotalSavedSpace(long bytes) {
        putLong("saved_space", bytes);
    }

    public int getCleanCount() {
        return getInt("clean_count");
    }

    public void setCleanCount(int count) {
        putInt("clean_count", count);
    }

    public int getCleanTimes() {
        return getInt("clean_times");
    }

    public void setCleanTimes(int times) {
        putInt("clean_times", times);
    }

    public long getLastCleanTime() {
        return getLong("last_clean_time");
    }

    public void setLastCleanTime(long time) {
        putLong("last_clean_time", time);
    }

    /** The formatted size of the last junk clean, such as "12.7MB". */
    public String getLastCleanSize() {
        return prefs.getString("last_clean_size", "");
    }

    public void setLastCleanSize(String size) {
        prefs.edit().putString("last_clean_size", size).apply();
    }

    public long getTotalCleanedSize() {
        return getLong("total_cleaned_size");
    }

    public void setTotalCleanedSize(long size) {
        putLong("total_cleaned_size", size);
    }

    public long getLastCoolTime() {
        return getLong("last_cool_time");
    }

    public void setLastCoolTime(long time) {
        putLong("last_cool_time", time);
    }

    public void setLastCoolEndTime(long time) {
        putLong("last_cool_end_time", time);
    }

    public int getCoolCount() {
        return getInt("cool_count");
    }

    public void setCoolCount(int count) {
        putInt("cool_count", count);
    }

    /** The drop in degrees Celsius of the last cool; the result screen shows it. */
    public double getCoolTemp() {
        return prefs.getFloat("cool_temp", 0);
    }

    public void setCoolTemp(double temp) {
        prefs.edit().putFloat("cool_temp", (float) temp).apply();
    }

    public void setCoolDelta(float delta) {
        prefs.edit().putFloat("cool_delta", delta).apply();
    }
}
