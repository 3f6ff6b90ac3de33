package app.booster.util;

import com.booster.ramcleaner.ddjs.R;

/**
 * The junk list's group of APK files.
 */
public class ApkCategory extends CleanCategory {

    public ApkCategory() {
        super(R.string.clean_group_apk, ScanItemType.APK_FILE);
    }
}
