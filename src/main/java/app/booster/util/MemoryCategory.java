package app.booster.util;

import com.booster.ramcleaner.ddjs.R;

/**
 * The junk list's group of running apps' memory.
 */
public class MemoryCategory extends CleanCategory {

    public MemoryCategory() {
        super(R.string.clean_group_memory, ScanItemType.APP_MEM);
    }
}
