/*
 * Wraps one Android package and lazily caches its metadata. The name-only constructor marks the
 * package as not installed; the PackageInfo constructor copies fields through applyPackageInfo.
 * Getters call ensureLoaded, which fetches a PackageInfo from the PackageUtils provider when none
 * has been stored yet. applyPackageInfo then fills in flags, uid, enabled state, system flag,
 * source file and install time. PackageInfo and icon are held weakly and reloaded when collected.
 * Label, sizes, times and signature hash stay cached until reset or clearLabel clears them. For a
 * package that is not installed, most getters return null or 0, or defer to PackageUtils.
 */
package app.booster.util;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.master.booster.BoostApplication;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppInfo2 {

    /**
     * STATUS_NONE means the enabled state has not been read; reset returns the field to it.
     */
    public static final int STATUS_NONE = 0;

    public static final int STATUS_ENABLED = 1;

    public static final int STATUS_UNKNOWN = -1;

    public String packageName = null;

    private boolean installed = true;

    public boolean systemApp;

    public int uid = -1;

    private int appFlags = 0;

    private int enabledState = STATUS_NONE;

    private File sourceFile;

    private String label;

    /**
     * -1 marks the size as not computed yet; this holds for dataSize too, and a negative value
     * makes the getter recompute.
     */
    private long cacheSize = -1;

    private long dataSize = -1;

    private long firstInstallTime = -1;

    private long lastUpdateTime = -1;

    /**
     * 0 means not computed, so a hash that itself works out to 0 is recomputed on every call.
     */
    private long signatureHash = 0;

    /**
     * Weak, so the platform may reclaim the PackageInfo; getPackageInfo reloads it when get()
     * returns null.
     */
    private WeakReference<PackageInfo> packageInfoRef = null;

    private WeakReference<Drawable> iconRef = null;

    /**
     * Used for a package known only by name; with installed false, getters skip the provider and
     * return null, 0 or PackageUtils results.
     */
    AppInfo2(String name) {
        packageName = name;
        installed = false;
    }

    AppInfo2(PackageInfo info) {
        packageName = info.packageName;
        applyPackageInfo(info);
    }

    /**
     * Checks only whether a reference was ever stored, not whether its referent is still alive; a
     * collected PackageInfo is refetched later by getPackageInfo.
     */
    private synchronized void ensureLoaded() {
        if (installed && packageInfoRef == null) {
            getPackageInfo();
        }
    }

    private void applyPackageInfo(PackageInfo info) {
        synchronized (this) {

            // Stored first so the getFirstInstallTime call below finds this PackageInfo through
            // getPackageInfo instead of fetching again and re-entering this method.
            packageInfoRef = new WeakReference<PackageInfo>(info);
            // With no applicationInfo, flags, uid, enabled state and sourceFile keep their previous
            // values.
            if (info.applicationInfo == null)
                return;
            appFlags = info.applicationInfo.flags;
            int state = PackageUtils.getEnabledSetting(packageName);
            // The default and enabled states become STATUS_ENABLED. Every other state becomes
            // STATUS_UNKNOWN.
            enabledState = (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) ? STATUS_ENABLED : STATUS_UNKNOWN;
            uid = info.applicationInfo.uid;
            // True for a preinstalled app and also for one whose system version has been updated,
            // since either flag bit sets it.
            systemApp = ((appFlags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                    || ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

            String sourcePath = info.applicationInfo.sourceDir;
            sourceFile = sourcePath != null ? new File(sourcePath) : null;
            // Any non-positive time is reset to -1 so getFirstInstallTime reads it again. Below
            // Gingerbread it uses the sourceFile assigned just above, so this step must stay after
            // that assignment.
            if (firstInstallTime <= 0) {
                firstInstallTime = -1;
                getFirstInstallTime();
            }

        }
    }

    public boolean isInstalled() {
        return this.installed;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public int getFlags() {
        ensureLoaded();
        return appFlags;
    }

    public String getSourcePath() {
        ensureLoaded();
        return sourceFile != null ? sourceFile.getAbsolutePath() : null;
    }

    public boolean isEnabled() {
        ensureLoaded();
        return (enabledState == STATUS_ENABLED);
    }

    /**
     * Not synchronized itself; the provider is queried only when no live PackageInfo is cached. A
     * null from the provider is returned without changing any state.
     */
    public PackageInfo getPackageInfo() {
        if (!installed)
            return null;
        PackageInfo info = null;
        if (packageInfoRef != null) {
            info = packageInfoRef.get();
            if (info != null)
                return info;
        }

        info = PackageUtils.getProvider().getPackageInfo(packageName);
        if (info == null)
            return null;

        applyPackageInfo(info);
        return info;
    }

    public long getSignatureHash() {
        if (this.signatureHash != 0)
            return this.signatureHash;
        if (signatureHash == 0) {
            Signature[] sigs = getSignatures();
            if (sigs != null && sigs.length > 0)
                signatureHash = SignatureUtils.computeHash(sigs);
        }

        return this.signatureHash;
    }

    public Signature[] getSignatures() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null)
            return null;
        // When the cached PackageInfo has no signatures, a fresh one is fetched and stored in
        // place of the old one. applyPackageInfo is not run on it, so only the reference changes.
        Signature[] sig = packageInfo.signatures;
        if (sig == null)
        {
            packageInfo = PackageUtils.getProvider().getPackageInfo(packageName);
            if (packageInfo == null) {
                return null;
            }
            packageInfoRef = new WeakReference<PackageInfo>(packageInfo);
        }

        return packageInfo.signatures;
    }

    private Drawable loadIcon() {
        // ensureLoaded() must be called before calling this.
        Drawable iconDrawable;
        // Only a non-null icon is cached, so a failed load is tried again on the next getIcon
        // call.
        iconDrawable = PackageUtils.loadIcon(this);
        if (iconDrawable != null) {
            iconRef = new WeakReference<Drawable>(iconDrawable);
        }
        return iconDrawable;
    }

    public Drawable getIcon() {
        if (!installed)
            return PackageUtils.loadIcon(this);
        ensureLoaded();
        Drawable icon;
        if (iconRef != null) {
            icon = iconRef.get();
            if (icon != null)
                return icon;
        }

        // A missing APK file returns null without asking PackageUtils, unlike the not-installed
        // path above.
        if (sourceFile == null || !sourceFile.exists())
            return null;

        return loadIcon();
    }

    public String getLabel() {
        if (!installed)
            return PackageUtils.loadLabel(this);
        ensureLoaded();
        // The packageName fallbacks are not cached, so the next call tries to load the real label
        // again.
        if (label == null) {
            // Cache Label
            if (sourceFile == null || !sourceFile.exists())
                return packageName;
            PackageInfo pkgInfo = getPackageInfo();
            if (pkgInfo == null)
                return packageName;
            // The loaded label is also handed to PackageUtils.saveLabel, which keeps it outside
            // this object.
            label = pkgInfo.applicationInfo.loadLabel(BoostApplication.getInstance().getPackageManager()).toString();
            PackageUtils.saveLabel(packageName, label);
        }
        return label;
    }

    private long computeCacheSize() {
        return StorageUtils.getCacheSize(BoostApplication.getInstance(), packageName);
    }

    public long getCacheSize() {
        if (!installed)
            return 0;
        ensureLoaded();
        // Computed once through StorageUtils; reset sets it back to -1 so the next call measures
        // again.
        if (cacheSize >= 0)
            return cacheSize;
        cacheSize = computeCacheSize();
        return cacheSize;
    }

    private long computeDataSize() {
        return StorageUtils.getDataSize(BoostApplication.getInstance(), packageName);
    }

    public long getDataSize() {
        if (!installed)
            return 0;
        ensureLoaded();
        if (dataSize >= 0)
            return dataSize;
        dataSize = computeDataSize();
        return dataSize;
    }

    /**
     * Get first install time of the package in milliseconds.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public long getFirstInstallTime() {
        if (!installed)
            return 0;
        // Below Gingerbread the APK file's modification time stands in for the install time.
        // Otherwise the value comes from PackageInfo, and if that is null the field stays -1 and
        // -1 is returned.
        if (firstInstallTime < 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                ensureLoaded();
                firstInstallTime = sourceFile != null ? sourceFile.lastModified() : 0;
            } else {
                if (getPackageInfo() != null) {
                    firstInstallTime = getPackageInfo().firstInstallTime;
                }
            }
        }
        return firstInstallTime;
    }

    /**
     * Get last updated time of the package in milliseconds.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public long getLastUpdateTime() {
        if (!installed)
            return 0;
        // Resolved the same way as the first install time; a null PackageInfo leaves -1, which is
        // returned.
        if (lastUpdateTime < 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                ensureLoaded();
                lastUpdateTime = sourceFile != null ? sourceFile.lastModified() : 0;
            } else {
                if (getPackageInfo() != null) {
                    lastUpdateTime = getPackageInfo().lastUpdateTime;
                }
            }
        }
        return lastUpdateTime;
    }

    /**
     * Clears the cached data of this package.
     */
    public void reset() {
        // Clearing the reference makes the next getter's ensureLoaded refetch the PackageInfo.
        // installed, uid, flags, systemApp, the times and the signature hash are kept.
        packageInfoRef = null;
        iconRef = null;
        label = null;
        cacheSize = -1;
        dataSize = -1;
        sourceFile = null;
        enabledState = STATUS_NONE;
    }

    /**
     * Only the label is cleared; the next getLabel reloads it from the PackageManager.
     */
    public void clearLabel() {
        this.label = null;
    }
}
