/*
 * Keeps the app's basic local state in one private preferences file: first-run and guide flags,
 * organic or paid status and channel, timestamps, counters, and cached server switches. Every
 * accessor reopens the file through the application instance, and getters fall back to a fixed
 * default when a key is absent. parseAndSaveOgConfig caches four groups of remote switches (noti,
 * saver, float, clean). The matching is*SwitchOn methods then pick one of each group's four flags.
 * The choice depends on whether the stored activation time is later than that group's threshold
 * time, and on the organic status from isOrganUserEffective.
 */
package app.booster.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.master.booster.BoostApplication;

import org.json.JSONException;
import org.json.JSONObject;

// 仅存放基础本地数据
public class AppPrefs {

    /**
     * Fetches the preferences through the application singleton on every call, so each accessor
     * needs that instance to exist; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    private static final String globalConfigTag = "GlobalConfig";

    private static final String prefsFileName = "global_config";

    // version相关
    private static final String versionCodeKey = "_version_code";

    /** 新用户 0 老用户 1 无 -1 */
    private static final String userStateKey = "user_state";
    /** 渠道相关 */
    private static final String referrerKey = "rr";
    /** 首次安装时间 */
    private static final String installTimeKey = "install_time";
    /**
     * Activation timestamp in milliseconds, written once by initActiveTime and compared against
     * each og threshold time to decide whether the user counts as new.
     */
    private static final String activeTimeKey = "active_time";

    /** 有机还是付费用户 see {@code #setOrganUser} */
    private static final String organUserKey = "organ_user";

    /**
     * Written together by setClOrganUserAndChannel; when clOrganUserKey is present it takes
     * precedence over organUserKey in isOrganUserEffective.
     */
    private static final String clOrganUserKey = "cl_organ_user";
    private static final String clChanKey = "cl_chan";

    private static final String highestReleasedKey = "highest_released";

    private static final String lowestReleasedKey = "lowest_released";

    private static final String passProcessKey = "pass_process";

    private static final String celsiusKey = "celsius";

    /**
     * Stored key text must stay exactly as written, spelling included, or values saved earlier are
     * no longer found.
     */
    private static final String permissionFirstTimeKey = "permission_frist_time_request";
    private static final String permissionGuideViewKey = "permission_guide_view_show";
    private static final String scrollDownGuideAnimKey = "scrool_down_guide_anim_first";

    private static final String reportDeepLinkCountKey = "key_report_deep_link_count";

    private static final String deepLinkStringKey = "key_deep_link_string";

    private static final String deepLinkTimeKey = "key_deep_link_time";

    private static final String prefsUnmarkWhiteList = "prefs_user_unmark_white_list";

    private static final String cpuLastCleanKey = "cpu_last_clean";

    // stag相关
    private static final String stagKey = "stag";

    private static final String inputMainpageFirstShowKey = "key_input_mainpage_first_show";

    private static final String inputEntranceClickedKey = "key_input_entrance_clicked";

    //主界面唤起相关
    private static final String mainTriggerEnabledKey = "KEY_MAIN_TRIGGER_ENABLED";

    /**
     * Trash-notification settings; the three numeric ones default to DEFAULT_PROTECT_HOURS (6),
     * DEFAULT_INTERVAL_HOURS (24) and DEFAULT_TRASH_AMOUNT (300), the last-clean time to 0.
     */
    private static final String trashNotifySwitchKey = "trash_notify_switch";
    private static final String trashNotifyProtectTimeKey = "trash_notify_protect_time";
    private static final String trashNotifyIntervalKey = "trash_notify_interval";
    private static final String trashNotifyTrashAmountKey = "trash_notify_trash_amount";
    private static final String trashNotifyLastCleanTimeKey = "key_trash_notify_last_clean_time";

    private static final String rcMemSizeKey = "rc_mem_size";

    private static final String rdTimesKey = "rd_times";
    private static final String rdLastKey = "rd_last";

    /**
     * Defaults to true, so a fresh install counts as the first request until false is stored.
     */
    public static boolean isPermissionFirstTimeRequest() {
        return prefs().getBoolean(permissionFirstTimeKey, true);
    }

    public static void setPermissionFirstTimeRequest(boolean firstTime) {
        prefs().edit().putBoolean(permissionFirstTimeKey, firstTime).apply();
    }

    public static boolean isPermissionGuideViewShow() {
        // Defaults to false until setPermissionGuideViewShow(true) is stored.
        return prefs().getBoolean(permissionGuideViewKey, false);
    }

    public static void setPermissionGuideViewShow(boolean show) {
        prefs().edit().putBoolean(permissionGuideViewKey, show).apply();
    }

    public static boolean isScrollDownGuideAnimFirst() {
        // Defaults to true, so the animation counts as first-time until false is stored.
        return prefs().getBoolean(scrollDownGuideAnimKey, true);
    }

    public static void setScrollDownGuideAnimFirst(boolean first) {
        prefs().edit().putBoolean(scrollDownGuideAnimKey, first).apply();
    }

    /** 是否有机用户 */
    public static void setOrganUser(boolean organ) {
        // Fallback organic flag; isOrganUserEffective reads it only while no Cl flag has been
        // stored.
        prefs().edit().putBoolean(organUserKey, organ).apply();
    }

    public static void setClOrganUserAndChannel(boolean organ, String chan) {
        // Flag and channel go through one editor and a single apply(), so they are committed
        // together rather than as two separate writes.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(clOrganUserKey, organ);
        editor.putString(clChanKey, chan);
        editor.apply();
    }

    @Nullable
    public static String getClChan() {
        // Null when setClOrganUserAndChannel has never run.
        return prefs().getString(clChanKey, null);
    }

    public static boolean isClOrganUser() {
        // Defaults to true, so an unknown user is treated as organic.
        return prefs().getBoolean(clOrganUserKey, true);
    }

    public static boolean isOrganUser() {
        // Also defaults to true.
        return prefs().getBoolean(organUserKey, true);
    }

    public static void setHighestReleased(int highestReleased) {
        prefs().edit().putInt(highestReleasedKey, highestReleased).apply();
    }

    public static int getHighestReleased() {
        // 0 when never set.
        return prefs().getInt(highestReleasedKey, 0);
    }

    public static void setLowestReleased(int lowestReleased) {
        prefs().edit().putInt(lowestReleasedKey, lowestReleased).apply();
    }

    public static int getLowestReleased() {
        return prefs().getInt(lowestReleasedKey, 0);
    }

    public static void setReportDeepLinkCount(int count) {
        prefs().edit().putInt(reportDeepLinkCountKey, count).apply();
    }

    public static int getReportDeepLinkCount() {
        // Starts from 0 when never stored.
        return prefs().getInt(reportDeepLinkCountKey, 0);
    }

    public static void setDeepLinkString(String deep_link) {
        prefs().edit().putString(deepLinkStringKey, deep_link).apply();
    }

    public static String getDeepLinkString() {
        // Returns an empty string, not null, when nothing is stored.
        return prefs().getString(deepLinkStringKey, "");
    }

    public static void recordDeepLinkTime() {
        // Stores the wall-clock time of this call; getDeepLinkTime returns 0 until it runs.
        prefs().edit().putLong(deepLinkTimeKey, System.currentTimeMillis()).apply();
    }

    public static long getDeepLinkTime() {
        return prefs().getLong(deepLinkTimeKey, 0L);
    }

    public static long getLastCleanCpuTime() {
        return prefs().getLong(cpuLastCleanKey, 0L);
    }

    public static void setLastCleanCpuTime(long time) {
        prefs().edit().putLong(cpuLastCleanKey, time).apply();
    }

    public static boolean isCelsius() {
        // Celsius is the default unit until false is stored.
        return prefs().getBoolean(celsiusKey, true);
    }

    public static void setCelsius(boolean celsius) {
        prefs().edit().putBoolean(celsiusKey, celsius).apply();
    }

    public static boolean isInputMainpageFirstShow() {
        return prefs().getBoolean(inputMainpageFirstShowKey, true);
    }

    /**
     * Writes false, which ends the default-true first-show state.
     */
    public static void markInputMainpageShown() {
        prefs().edit().putBoolean(inputMainpageFirstShowKey, false).apply();
    }

    public static void markInputEntranceClicked() {
        // Writes true; isInputEntranceClicked reads false until this runs.
        prefs().edit().putBoolean(inputEntranceClickedKey, true).apply();
    }

    public static boolean isInputEntranceClicked() {
        return prefs().getBoolean(inputEntranceClickedKey, false);
    }

    public static void setMainTriggerEnabled(boolean mainTriggerEnabled) {
        prefs().edit().putBoolean(mainTriggerEnabledKey, mainTriggerEnabled).apply();
    }

    public static boolean isMainTriggerEnabled() {
        // Disabled by default.
        return prefs().getBoolean(mainTriggerEnabledKey, false);
    }

    public static boolean isTrashNotifySwitch() {
        // Off by default.
        return prefs().getBoolean(trashNotifySwitchKey, false);
    }

    public static void setTrashNotifySwitch(boolean trashNotifySwitch) {
        prefs().edit().putBoolean(trashNotifySwitchKey, trashNotifySwitch).apply();
    }

    public static long getTrashNotifyProtectTime() {
        // Falls back to DEFAULT_PROTECT_HOURS (6) when never set.
        return prefs().getLong(trashNotifyProtectTimeKey, DEFAULT_PROTECT_HOURS);
    }

    public static void setTrashNotifyProtectTime(long trashNotifyProtectTime) {
        prefs().edit().putLong(trashNotifyProtectTimeKey, trashNotifyProtectTime).apply();
    }

    public static long getTrashNotifyInterval() {
        // Falls back to DEFAULT_INTERVAL_HOURS (24).
        return prefs().getLong(trashNotifyIntervalKey, DEFAULT_INTERVAL_HOURS);
    }

    public static void setTrashNotifyInterval(long trashNotifyInterval) {
        prefs().edit().putLong(trashNotifyIntervalKey, trashNotifyInterval).apply();
    }

    public static long getTrashNotifyTrashAmount() {
        // Falls back to DEFAULT_TRASH_AMOUNT (300).
        return prefs().getLong(trashNotifyTrashAmountKey, DEFAULT_TRASH_AMOUNT);
    }

    public static void setTrashNotifyTrashAmount(long trashNotifyTrashAmount) {
        prefs().edit().putLong(trashNotifyTrashAmountKey, trashNotifyTrashAmount).apply();
    }

    public static long getTrashNotifyLastCleanTime() {
        // 0 when no clean has been recorded.
        return prefs().getLong(trashNotifyLastCleanTimeKey, 0);
    }

    public static void setTrashNotifyLastCleanTime(long trashNotifyLastCleanTime) {
        prefs().edit().putLong(trashNotifyLastCleanTimeKey, trashNotifyLastCleanTime).apply();
    }

    /**
     * APP 引流最大次数
     */
    public static final String rcMaxShowKey = "rc_max_show";
    public static void setRcMaxShow(int maxShow) {
        prefs().edit().putInt(rcMaxShowKey, maxShow).apply();
    }

    public static int getRcMaxShow() {
        // Falls back to DEFAULT_RC_MAX_SHOW (2).
        return prefs().getInt(rcMaxShowKey, DEFAULT_RC_MAX_SHOW);
    }


    /**
     * APP 引流展示间隔时间
     */
    public static final String rcInterHourKey = "rc_inter_hour";
    public static void setRcInterHour(int hour) {
        prefs().edit().putInt(rcInterHourKey, hour).apply();
    }

    public static int getRcInterHour() {
        // Falls back to DEFAULT_RC_INTER_HOUR (6).
        return prefs().getInt(rcInterHourKey, DEFAULT_RC_INTER_HOUR);
    }

    /**
     * APP 是否配置引流开关
     */
    public static final String rcSwitchKey = "rc_sw";
    /**
     * Uses the qualified name because FLAG_DISABLED is declared further down; as a compile-time
     * constant it already holds false here, so the switch defaults to off.
     */
    public static final boolean rcDefaultFlag = AppPrefs.FLAG_DISABLED;
    public static void setRcSwitch(boolean open) {
        prefs().edit().putBoolean(rcSwitchKey, open).apply();
    }

    public static boolean isRcSwitch() {
        return prefs().getBoolean(rcSwitchKey, rcDefaultFlag);
    }

    /**
     * Defaults for the rc getters: 2 shows, 6 for the interval and 80 for the memory size.
     */
    public static final int DEFAULT_RC_MAX_SHOW = 2;
    public static final int DEFAULT_RC_INTER_HOUR = 6;
    public static final int DEFAULT_RC_MEM_SIZE = 80;

    public static void setRcMemSize(int size) {
        prefs().edit().putInt(rcMemSizeKey, size).apply();
    }

    public static int getRcMemSize() {
        // Falls back to DEFAULT_RC_MEM_SIZE (80).
        return prefs().getInt(rcMemSizeKey, DEFAULT_RC_MEM_SIZE);
    }

    public static int getRdTimes() {
        // Counter starts at 0.
        return prefs().getInt(rdTimesKey, 0);
    }

    public static void setRdTimes(int times) {
        prefs().edit().putInt(rdTimesKey, times).apply();
    }

    public static long getRdLast() {
        // 0 when no time has been stored.
        return prefs().getLong(rdLastKey, 0);
    }

    public static void setRdLast(long time) {
        prefs().edit().putLong(rdLastKey, time).apply();
    }

    private static final String rdHasCKey = "rd_has_c";
    public static boolean isRdHasC() {
        // False until setRdHasC(true) runs.
        return prefs().getBoolean(rdHasCKey, false);
    }

    public static void setRdHasC(boolean hasC) {
        prefs().edit().putBoolean(rdHasCKey, hasC).apply();
    }

    private static final String lowStorageWindowSwitchKey = "low_storage_window_switch";
    /**
     * Defaults to off through FLAG_DISABLED, like rcDefaultFlag.
     */
    public static final boolean lowStorageDefaultFlag = AppPrefs.FLAG_DISABLED;

    public static boolean isLowStorageWindowSwitch() {
        return prefs().getBoolean(lowStorageWindowSwitchKey, lowStorageDefaultFlag);
    }

    public static void setLowStorageWindowSwitch(boolean on) {
        prefs().edit().putBoolean(lowStorageWindowSwitchKey, on).apply();
    }

    private static final String lowStorageWindowIntervalKey = "low_storage_window_interval";
    public static final int DEFAULT_LOW_STORAGE_INTERVAL = 24;

    public static int getLowStorageWindowInterval() {
        // Falls back to DEFAULT_LOW_STORAGE_INTERVAL (24).
        return prefs().getInt(lowStorageWindowIntervalKey, DEFAULT_LOW_STORAGE_INTERVAL);
    }

    public static void setLowStorageWindowInterval(int hour) {
        prefs().edit().putInt(lowStorageWindowIntervalKey, hour).apply();
    }

    private static final String lowStorageWindowThresholdKey = "low_storage_window_threshold";
    public static final int DEFAULT_LOW_STORAGE_THRESHOLD = 30;
    public static int getLowStorageWindowThreshold() {
        // Falls back to DEFAULT_LOW_STORAGE_THRESHOLD (30).
        return prefs().getInt(lowStorageWindowThresholdKey, DEFAULT_LOW_STORAGE_THRESHOLD);
    }

    public static void setLowStorageWindowThreshold(int value) {
        prefs().edit().putInt(lowStorageWindowThresholdKey, value).apply();
    }

    private static final String lowStorageNewUserProtectKey = "low_storage_new_user_protect_time";
    public static final int DEFAULT_NEW_USER_PROTECT = 24;
    public static int getLowStorageNewUserProtectTime() {
        // Falls back to DEFAULT_NEW_USER_PROTECT (24).
        return prefs().getInt(lowStorageNewUserProtectKey, DEFAULT_NEW_USER_PROTECT);
    }

    public static void setLowStorageNewUserProtectTime(int hour) {
        prefs().edit().putInt(lowStorageNewUserProtectKey, hour).apply();
    }

    private static final String lowStorageWindowLastShowKey = "low_stor_win_last_show_time";
    public static void markLowStorageWindowShown() {
        // Records the current wall-clock time; getLowStorageWindowLastShowTime returns 0 until
        // this first runs.
        prefs().edit().putLong(lowStorageWindowLastShowKey, System.currentTimeMillis()).apply();
    }

    public static long getLowStorageWindowLastShowTime() {
        return prefs().getLong(lowStorageWindowLastShowKey, 0);
    }

    public static void setUnmarkWhiteList(String unmarkedLIst) {
        prefs().edit().putString(prefsUnmarkWhiteList, unmarkedLIst).apply();
    }

    public static String getUnmarkWhiteList(String defValue) {
        // The caller supplies the value returned when nothing is stored.
        return prefs().getString(prefsUnmarkWhiteList, defValue);
    }

    public static int getVersionCode(int defVersion) {
        // The caller's defVersion is returned when no version code is stored.
        return prefs().getInt(versionCodeKey, defVersion);
    }

    public static void setVersionCode(int versionCode) {
        prefs().edit().putInt(versionCodeKey, versionCode).apply();
    }

    /**
     * Per the userStateKey note, 1 marks an existing user and -1 no state; STATE_OFF (0, declared
     * at the end) marks a new user.
     */
    public static final int STATE_ON = 1;
    public static final int STATE_INVALID = -1;

    public static void setUserState(int state) {
         prefs().edit().putInt(userStateKey, state).apply();
    }

    public static int getUserState() {
        // Returns STATE_INVALID (-1) until setUserState runs, so isNewUser stays false for an
        // unset state.
        return prefs().getInt(userStateKey, STATE_INVALID);
    }

    public static boolean isNewUser() {
        // Only an explicitly stored STATE_OFF (0) counts as new.
        return getUserState() == STATE_OFF;
    }

    public static String getReferrer() {
        // Empty string when no referrer has been stored.
        return prefs().getString(referrerKey, "");
    }

    /**
     * 本地存储referrer
     */
    public static void setReferrer(String referrer) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(referrerKey, referrer);
        editor.apply();
    }

    public static long getInstallTime() {
        // Falls back to the current time when initInstallTime has not run, so an unset install
        // time reads as "now" and changes with every call.
        return prefs().getLong(installTimeKey, System.currentTimeMillis());
    }

    public static void initInstallTime() {
        SharedPreferences sp = prefs();
        // The contains check makes this write-once: later calls keep the first stored timestamp.
        if (!sp.contains(installTimeKey)) {
            sp.edit().putLong(installTimeKey, System.currentTimeMillis()).apply();
        }
    }

    public static long getActiveTime() {
        // Like getInstallTime, an unset activation time reads as the current moment.
        return prefs().getLong(activeTimeKey, System.currentTimeMillis());
    }

    public static void initActiveTime(Context context, long defValue) {
        SharedPreferences sp = prefs();
        // Only the first stored defValue sticks; later calls with other values change nothing.
        if (!sp.contains(activeTimeKey)) {
            sp.edit().putLong(activeTimeKey, defValue).apply();
        }
    }

    public static boolean isOrganUserEffective() {
        // Checks contains rather than relying on a getter default, so a stored Cl flag of either
        // value wins; only a missing Cl key falls back to organUserKey, which itself defaults to
        // true.
        if (prefs().contains(clOrganUserKey)) {
            return isClOrganUser();
        } else {
            return isOrganUser();
        }
    }

    public static boolean isNewUserWithinHours(long intervalHours) {
        // Any state other than STATE_OFF, including the unset -1, makes this false regardless of
        // timing.
        if (getUserState() != STATE_OFF) return false;
        long delta = System.currentTimeMillis() - getActiveTime();
        // Hours become milliseconds in long arithmetic: 24 gives 86,400,000, so activation 20
        // hours ago returns true and 30 hours ago false. If no activation time is stored,
        // getActiveTime returns now, the delta is about 0, and any positive interval yields true.
        return delta < intervalHours * 60 * 60 * 1000;
    }

    public static boolean isPassProcess() {
        // False until markPassProcess writes true; nothing here resets it.
        return prefs().getBoolean(passProcessKey, false);
    }

    public static void markPassProcess() {
        prefs().edit().putBoolean(passProcessKey, true).apply();
    }

    public static String getStag(Context context) {
        // Null when no stag has been stored.
        return prefs().getString(stagKey, null);
    }

    public static void setStag(Context context, String stag) {
        prefs().edit().putString(stagKey, stag).apply();
    }

    /**
     * 解析“og”数据并缓存
     * 各开关取决于用户是否超过设定的生效时间，同时判断是有机还是付费用户
     */
    public static void parseAndSaveOgConfig(String ohResp) {
        // Null or empty input leaves every cached switch unchanged.
        if (TextUtils.isEmpty(ohResp)) {
            return;
        }
        try {
            // A malformed body throws here and is caught below, so nothing is written.
            JSONObject root = new JSONObject(ohResp);
            // optJSONObject yields null for a missing or non-object group; that group's previously
            // stored values then stay as they were.
            JSONObject og_sw_noti = root.optJSONObject(notiJsonKey);
            JSONObject og_saver = root.optJSONObject(saverJsonKey);
            JSONObject og_float = root.optJSONObject(floatJsonKey);
            JSONObject og_clean = root.optJSONObject(cleanJsonKey);
            // All groups share one editor, so the groups present in one response are committed
            // together.
            SharedPreferences.Editor editor = prefs().edit();
            if (og_sw_noti != null) {
                // Missing fields store DEFAULT_OG_TIME and false. Within a group, "sw" and
                // "sw_org" serve users not counted as new (paid and organic), and "sw_new" and
                // "sw_org_new" serve new users, matching the selection in isNotiSwitchOn and its
                // siblings.
                editor.putLong(ogNotiTimeKey, og_sw_noti.optLong(timeJsonKey, DEFAULT_OG_TIME));

                editor.putBoolean(ogNotiSwKey, og_sw_noti.optBoolean(swJsonKey, ogDefaultFlag));
                editor.putBoolean(ogNotiSwOrgKey, og_sw_noti.optBoolean(swOrgJsonKey, ogDefaultFlag));
                editor.putBoolean(ogNotiSwNewKey, og_sw_noti.optBoolean(swNewJsonKey, ogDefaultFlag));
                editor.putBoolean(ogNotiSwOrgNewKey, og_sw_noti.optBoolean(swOrgNewJsonKey, ogDefaultFlag));
            }
            if (og_saver != null) {
                editor.putLong(ogSaverTimeKey, og_saver.optLong(timeJsonKey, DEFAULT_OG_TIME));

                editor.putBoolean(ogSaverSwKey, og_saver.optBoolean(swJsonKey, ogDefaultFlag));
                editor.putBoolean(ogSaverSwOrgKey, og_saver.optBoolean(swOrgJsonKey, ogDefaultFlag));
                editor.putBoolean(ogSaverSwNewKey, og_saver.optBoolean(swNewJsonKey, ogDefaultFlag));
                editor.putBoolean(ogSaverSwOrgNewKey, og_saver.optBoolean(swOrgNewJsonKey, ogDefaultFlag));
            }
            if (og_float != null) {
                editor.putLong(ogFloatTimeKey, og_float.optLong(timeJsonKey, DEFAULT_OG_TIME));

                editor.putBoolean(ogFloatSwKey, og_float.optBoolean(swJsonKey, ogDefaultFlag));
                editor.putBoolean(ogFloatSwOrgKey, og_float.optBoolean(swOrgJsonKey, ogDefaultFlag));
                editor.putBoolean(ogFloatSwNewKey, og_float.optBoolean(swNewJsonKey, ogDefaultFlag));
                editor.putBoolean(ogFloatSwOrgNewKey, og_float.optBoolean(swOrgNewJsonKey, ogDefaultFlag));
            }
            if (og_clean != null) {
                editor.putLong(ogCleanTimeKey, og_clean.optLong(timeJsonKey, DEFAULT_OG_TIME));

                editor.putBoolean(ogCleanSwKey, og_clean.optBoolean(swJsonKey, ogDefaultFlag));
                editor.putBoolean(ogCleanSwOrgKey, og_clean.optBoolean(swOrgJsonKey, ogDefaultFlag));
                editor.putBoolean(ogCleanSwNewKey, og_clean.optBoolean(swNewJsonKey, ogDefaultFlag));
                editor.putBoolean(ogCleanSwOrgNewKey, og_clean.optBoolean(swOrgNewJsonKey, ogDefaultFlag));
            }
            // Reached only when the whole body parsed.
            editor.apply();
        } catch (JSONException e) {
        }
    }

    /**
     * Negative, so any activation time from System.currentTimeMillis() is greater; with no cached
     * threshold every user counts as new and gets the *_new flags.
     */
    private static final long DEFAULT_OG_TIME = -30610252800000L;
    /**
     * Qualified forward reference to the constant FLAG_DISABLED, so every og flag defaults to
     * false.
     */
    private static final boolean ogDefaultFlag = AppPrefs.FLAG_DISABLED;

    /**
     * Four notification flags, one per combination of organic or paid and new or existing.
     */
    private static final String ogNotiSwKey = "og_noti_sw";
    private static final String ogNotiSwOrgKey = "og_noti_sw_org";
    private static final String ogNotiSwNewKey = "og_noti_sw_new";
    private static final String ogNotiSwOrgNewKey = "og_noti_sw_org_new";

    /**
     * Threshold time for the noti group; an activation time strictly after it makes the user new.
     */
    private static final String ogNotiTimeKey = "og_noti_time";

    /**
     * 通知栏管理，服务器开关。
     * 需要读取{@key ogNotiTimeKey}缓存判断开关是否开启
     */
    public static boolean isNotiSwitchOn() {
        // 新开关
        boolean isNewUser = getActiveTime() > prefs().getLong(ogNotiTimeKey, DEFAULT_OG_TIME);
        // 有机、新用户
        if (isOrganUserEffective()) {
            // Example: threshold 1000 and activation 2000 gives new, so og_noti_sw_org_new is
            // read; activation exactly 1000 is not new because of the strict comparison, so
            // og_noti_sw_org is read.
            return isNewUser ? prefs().getBoolean(ogNotiSwOrgNewKey, ogDefaultFlag) : prefs().getBoolean(ogNotiSwOrgKey, ogDefaultFlag);
        }
        // 付费、新用户
        return isNewUser ? prefs().getBoolean(ogNotiSwNewKey, ogDefaultFlag) : prefs().getBoolean(ogNotiSwKey, ogDefaultFlag);
    }

    private static final String ogSaverSwKey = "og_saver_sw";
    private static final String ogSaverSwOrgKey = "og_saver_sw_org";
    private static final String ogSaverSwNewKey = "og_saver_sw_new";
    private static final String ogSaverSwOrgNewKey = "og_saver_sw_org_new";

    private static final String ogSaverTimeKey = "og_saver_time";

    /**
     * 电池优化，服务器开关
     * 需要读取{@key ogSaverTimeKey}缓存判断开关是否开启
     */
    public static boolean isSaverSwitchOn() {
        // 新开关
        boolean isNewUser = getActiveTime() > prefs().getLong(ogSaverTimeKey, DEFAULT_OG_TIME);
        // 有机、新用户
        if (isOrganUserEffective()) {
            // Same selection as isNotiSwitchOn, applied to the og_saver_* keys and the saver
            // threshold.
            return isNewUser ? prefs().getBoolean(ogSaverSwOrgNewKey, ogDefaultFlag) : prefs().getBoolean(ogSaverSwOrgKey, ogDefaultFlag);
        }
        // 付费、新用户
        return isNewUser ? prefs().getBoolean(ogSaverSwNewKey, ogDefaultFlag) : prefs().getBoolean(ogSaverSwKey, ogDefaultFlag);

    }

    private static final String ogFloatSwKey = "og_float_sw";
    private static final String ogFloatSwOrgKey = "og_float_sw_org";
    private static final String ogFloatSwNewKey = "og_float_sw_new";
    private static final String ogFloatSwOrgNewKey = "og_float_sw_org_new";

    private static final String ogFloatTimeKey = "og_float_time";

    /**
     * 桌面悬浮球，服务器开关
     * 需要读取{@key ogFloatTimeKey}缓存判断开关是否开启
     */
    public static boolean isFloatSwitchOn() {
        // 新开关
        boolean isNewUser = getActiveTime() > prefs().getLong(ogFloatTimeKey, DEFAULT_OG_TIME);
        // 有机、新用户
        if (isOrganUserEffective()) {
            // Same selection over the og_float_* keys and the float threshold.
            return isNewUser ? prefs().getBoolean(ogFloatSwOrgNewKey, ogDefaultFlag) : prefs().getBoolean(ogFloatSwOrgKey, ogDefaultFlag);
        }
        // 付费、新用户
        return isNewUser ? prefs().getBoolean(ogFloatSwNewKey, ogDefaultFlag) : prefs().getBoolean(ogFloatSwKey, ogDefaultFlag);

    }

    private static final String ogCleanSwKey = "og_clean_sw";
    private static final String ogCleanSwOrgKey = "og_clean_sw_org";
    private static final String ogCleanSwNewKey = "og_clean_sw_new";
    private static final String ogCleanSwOrgNewKey = "og_clean_sw_org_new";

    private static final String ogCleanTimeKey = "og_clean_time";

    /**
     * 需要读取{@key ogCleanTimeKey}缓存判断开关是否开启
     */
    public static boolean isCleanSwitchOn() {
        // 新开关
        boolean isNewUser = getActiveTime() > prefs().getLong(ogCleanTimeKey, DEFAULT_OG_TIME);
        // 有机、新用户
        if (isOrganUserEffective()) {
            // Same selection over the og_clean_* keys and the clean threshold.
            return isNewUser ? prefs().getBoolean(ogCleanSwOrgNewKey, ogDefaultFlag) : prefs().getBoolean(ogCleanSwOrgKey, ogDefaultFlag);
        }
        // 付费、新用户
        return isNewUser ? prefs().getBoolean(ogCleanSwNewKey, ogDefaultFlag) : prefs().getBoolean(ogCleanSwKey, ogDefaultFlag);

    }

    /**
     * Group names in the og response; each maps to one set of cached keys.
     */
    private static final String notiJsonKey = "noti";
    private static final String saverJsonKey = "saver";
    private static final String floatJsonKey = "float";
    private static final String cleanJsonKey = "clean";

    /**
     * Flag and time field names shared by all four groups.
     */
    private static final String swJsonKey = "sw";
    private static final String swOrgJsonKey = "sw_org";
    private static final String swNewJsonKey = "sw_new";
    private static final String swOrgNewJsonKey = "sw_org_new";

    private static final String timeJsonKey = "time";

    /**
     * Declared last but usable above because it is a compile-time constant; 0 is the new-user
     * state per the userStateKey note.
     */
    public static final int STATE_OFF = 0;
    public static final boolean FLAG_DISABLED = false;
    /**
     * Defaults for the trash-notification getters.
     */
    public static final long DEFAULT_PROTECT_HOURS = 6;
    public static final long DEFAULT_INTERVAL_HOURS = 24;
    public static final long DEFAULT_TRASH_AMOUNT = 300;
}
