/*
 * Builds a config from a JSON string: the "fa" object becomes an AppInfo, and the optional id
 * array becomes a list of FbEntry pairs. parse is the entry point and turns every failure into
 * null, including empty input, a missing key or a wrong type, so callers need only a null check.
 * When "pkg" names this app's own package, the label, version and signature come from the
 * installed package instead of the JSON.
 */
package app.booster.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConfig {

    /**
     * Empty when the JSON has no id array; entries whose id is empty are left out.
     */
    public List<FbEntry> entries;

    public Strategy strategy;

    public AppInfo app;

    /**
     * Returns null for empty input, a missing "fa" or "pkg", or any exception thrown while
     * parsing.
     */
    public static FacebookConfig parse(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return parseUnchecked(context, json);
        }catch (Throwable e) {
            return null;
        }
    }

    static class FbEntry {
        int sourceId;
        String fbId;
        @Override
        public String toString() {
            return "[sid,fbID] is [" + sourceId + "," + fbId + "]";
        }
    }

    static class AppInfo {
        /** 目标App的包名 */
        String packageName;
        /** 目标App上显示的名称 */
        String label;
        /** 目标App版本Code */
        int versionCode;
        /** 目标App版本Name*/
        String versionName;
        /** 目标App的签名 */
        String signature;
    }

    static class Strategy {
        int strategyType;
        String fbId;
        @Override
        public String toString() {
            return "[strategy,fbID] is [" + strategyType + "," + fbId + "]";
        }
    }

    private static FacebookConfig parseUnchecked(Context context, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        FacebookConfig config = new FacebookConfig();
        if (!root.has("fa")) {
            return null;
        }
        JSONObject appJson = root.getJSONObject("fa");
        if (!appJson.has("pkg")) {
            return null;
        }

        AppInfo app = new AppInfo();
        app.packageName = appJson.getString("pkg");
        // For the app's own package, details come from the PackageManager, so JSON values for them
        // are not read.
        if (TextUtils.equals(context.getPackageName(), app.packageName)) {
            PackageInfo info = getPackageInfo(context, context.getPackageName());
            app.label = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
            app.versionCode = info.versionCode;
            app.versionName = info.versionName;
            // Only the first signature is used, converted with toCharsString.
            app.signature = info.signatures[0].toCharsString();
        }else {
            // For another package all four fields are required; getString and getInt throw when
            // one is absent, and parse then returns null.
            app.label = appJson.getString("app");
            app.versionCode = appJson.getInt("vc");
            app.versionName = appJson.getString("vn");
            app.signature = appJson.getString("sign");
        }
        config.app = app;
        List<FbEntry> entries = new ArrayList<>();
        if (root.has("facebook")) {
            JSONArray fbMetaArray = root.getJSONArray("facebook");
            int length = fbMetaArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject fb = fbMetaArray.getJSONObject(i);
                FbEntry entry = new FbEntry();
                // A missing "sid" or "fbid" throws and aborts the whole parse rather than skipping
                // the entry.
                entry.sourceId = fb.getInt("sid");
                entry.fbId = fb.getString("fbid");
                // Entries with an empty id are skipped.
                if (!TextUtils.isEmpty(entry.fbId)) {
                    entries.add(entry);
                }
            }
        }
        config.entries = entries;
        return config;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_SIGNATURES is what fills info.signatures, which the caller reads.
            return packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES | PackageManager.GET_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null when the package is not installed.
            return null;
        }

    }

    @Override
    public String toString() {

        return super.toString();
    }
}
