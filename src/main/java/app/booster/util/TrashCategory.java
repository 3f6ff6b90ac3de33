package app.booster.util;

import com.booster.ramcleaner.ddjs.R;

/**
 * The junk list's group of apps' cache folders on external storage.
 */
public class TrashCategory extends CleanCategory {

    public TrashCategory() {
        super(R.string.clean_group_trash, ScanItemType.APP_TRASH_FILE);
    }
}
