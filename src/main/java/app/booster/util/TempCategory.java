package app.booster.util;

import com.booster.ramcleaner.ddjs.R;

/**
 * The junk list's group of temporary files: thumbnail caches, *.tmp, *.log and empty folders.
 */
public class TempCategory extends CleanCategory {

    public TempCategory() {
        super(R.string.clean_group_temp, ScanItemType.THUMBNAIL, ScanItemType.TEMP_FILE, ScanItemType.LOG_FILE, ScanItemType.EMPTY_FOLDER);
    }
}
