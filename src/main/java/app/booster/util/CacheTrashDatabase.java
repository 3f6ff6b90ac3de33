/*
 * Stores cache-cleaning data in an SQLite file and answers queries about it, with one shared
 * instance created lazily by getInstance. Scan results enter through handleScanType, which passes
 * them to saveScanResults. That method deletes the old rows for the scanned ids, expands each
 * result into app and file items, and writes them with insertAppTrash and insertFileTrash. Those
 * methods look up or create rows in the small lettered lookup tables. Reads add quoted IN lists
 * from buildIdList to fixed SELECT prefixes, bind the mode from ModeProvider, filter rows by that
 * mode and drop rows with empty paths. Paths are stored encoded with PathEncoder and decoded on
 * read. saveScanResults and replaceCleanRules hold LOCK while writing, and every method shares the
 * one handle that ensureOpen opens.
 */
package app.booster.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.master.booster.BoostApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so getInstance is the only way to get an instance, and all callers
 * share it.
 */
public class CacheTrashDatabase extends SQLiteOpenHelper {
    /**
     * Task codes read by handleScanType: TASK_SCAN_ALL saves results with scan type 1,
     * TASK_SCAN_TYPE_ONE with scan type 0, and TASK_SCAN_PATHS first trims the directory list and
     * then saves with scan type 1.
     */
    public static final int TASK_SCAN_ALL = 10;
    public static final int TASK_SCAN_TYPE_ONE = 11;
    public static final int TASK_SCAN_PATHS = 12;
    /**
     * When ModeProvider returns MODE_ENABLED, queries skip mode prioritizing. File items are
     * always written with this mode, and an alternate label is stored only when its mode differs
     * from it.
     */
    public static final int MODE_ENABLED = 1;
    public static final int MODE_DISABLED = 2;
    public static final int STATE_ANY = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final String DATABASE_NAME_CODE = "CTD";
    /**
     * Passed to SQLiteOpenHelper. onCreate and onUpgrade do nothing, so raising this number
     * changes no schema. getDatabaseVersion also returns it as a fallback.
     */
    public static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "CacheTrashDB";
    private static final int FLAG_NONE = 0;
    private static final int FLAG_ONE = 1;
    /**
     * Capacity guess per element in buildIdList; for example, five ids reserve 100 characters up
     * front.
     */
    private static final int ITEM_SIZE_HINT = 20;
    /**
     * Lower bound for getLastScanTime. It is returned whenever no larger stored time is found.
     */
    private static final long BASE_TIME = 1446307200001L;
    /**
     * Shared monitor that serializes saveScanResults and replaceCleanRules, so a scan save and a
     * rule replacement never interleave their writes.
     */
    private static final Object LOCK = new Object();
    /**
     * getTrashPaths returns this array itself, not a copy.
     */
    private static final String[] TRASH_PATHS = {"/mobcent", "/android/obb", "/data", "/android", "/tencent", "/android/data", "/data/data", "/dcim", "/pictures"};
    /**
     * volatile makes the double-checked read in getInstance see a fully built instance.
     */
    private static volatile CacheTrashDatabase instance = null;
    /**
     * Tables used below by index: 0 holds group name and mode, 4 mode and label, 5 encoded path
     * rows keyed by scan id, 7 package names, 9 file rows, 10 clean rules, 12 app rows, 13
     * directory strings, 14 root names.
     */
    static final String[] TABLE_NAMES = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o"};
    /**
     * The three SQL_TASKS prefixes differ only in the i.g filter (1, 0, or none). Each ends with
     * "h.[b] in ", so the caller must append a list from buildIdList. The single ? in "e.b in
     * (?,1)" takes the current mode, which keeps rows labelled with that mode or with mode 1.
     */
    static final String SQL_TASKS_ENABLED_IN = "select i.[a] a,e.[c] b,h.[b] c,i.[d] d,i.[e] e,a.[b] f,i.[g] g,i.[h] h,i.[i] i,i.[j] j,e.b k from i left join h on h.a = i.c left join a on i.f = a.a left join e on i.b = e.[a] where i.g = 1 and e.b in (?,1) and a.c = 1 and h.[b] in ";
    static final String SQL_TASKS_HIDDEN_IN = "select i.[a] a,e.[c] b,h.[b] c,i.[d] d,i.[e] e,a.[b] f,i.[g] g,i.[h] h,i.[i] i,i.[j] j,e.b k from i left join h on h.a = i.c left join a on i.f = a.a left join e on i.b = e.[a] where i.g = 0 and e.b in (?,1) and a.c = 1 and h.[b] in ";
    static final String SQL_TASKS_ANY_IN = "select i.[a] a,e.[c] b,h.[b] c,i.[d] d,i.[e] e,a.[b] f,i.[g] g,i.[h] h,i.[i] i,i.[j] j,e.b k  from i left join h on h.a = i.c left join a on i.f = a.a left join e on i.b = e.[a] where e.b in (?,1) and a.c = 1 and h.[b] in ";
    /**
     * Unlike the other item prefixes, this one has no placeholder and fixes the label mode to 1.
     * It also selects no k column.
     */
    static final String SQL_ITEMS_ENABLED_IN = "select m.a a,h.[b] b,f.[b] c,a.b e,d.[c] d ,e.c h,m.[g]  g,m.[h] f,f.[a] i,m.[j] j  from m left join h on h.a = m.[b] left join f on f.a = m.[c] left join a on m.e = a.a left join d on m.f = d.a left join e on m.i = e.a left join o on f.[c]=o.[a] where e.b = 1 and a.c = 1 ";
    /**
     * The item prefixes end with a complete WHERE clause, so callers add conditions that start
     * with " and ". This one applies no m.g filter, and its one ? takes the mode.
     */
    static final String SQL_ITEMS_ANY_IN = "select m.a a,h.[b] b,f.[b] c,a.b e,d.[c] d ,e.c h,m.[g] g,m.[h] f,f.[a] i,m.[j] j,e.b k  from m left join h on h.a = m.[b] left join f on f.a = m.[c] left join a on m.e = a.a left join d on m.f = d.a left join e on m.i = e.a left join o on f.[c]=o.[a] where e.b in (?,1) and a.c = 1 ";
    /**
     * Same as SQL_ITEMS_ANY_IN, but keeps only rows with m.g = 1. queryAppTrash uses it for
     * visibility 1, and queryAppsByName always uses it.
     */
    static final String SQL_ITEMS_FLAG_ONE = "select m.a a,h.[b] b,f.[b] c,a.b e,d.[c] d ,e.c h,m.[g] g,m.[h] f,f.[a] i,m.[j] j,e.b k  from m left join h on h.a = m.[b] left join f on f.a = m.[c] left join a on m.e = a.a left join d on m.f = d.a left join e on m.i = e.a left join o on f.[c]=o.[a] where m.g = 1 and e.b in (?,1) and a.c = 1 ";
    /**
     * Same as SQL_ITEMS_ANY_IN, but keeps only rows with m.g = 0. queryAppTrash uses it for
     * visibility 0.
     */
    static final String SQL_ITEMS_FLAG_ZERO = "select m.a a,h.[b] b,f.[b] c,a.b e,d.[c] d ,e.c h,m.[g]  g,m.[h] f,f.[a] i,m.[j] j,e.b k  from m left join h on h.a = m.[b] left join f on f.a = m.[c] left join a on m.e = a.a left join d on m.f = d.a left join e on m.i = e.a left join o on f.[c]=o.[a] where m.g = 0 and e.b in (?,1) and a.c = 1 ";
    /**
     * The file prefixes have no placeholder, so their queries bind nothing. Each ends with "o.b in
     * ", and the caller appends a root list. They differ only in the j.h filter (1, 0, or none),
     * chosen by queryFileTrash from visibility 1, 0 or 2.
     */
    static final String SQL_FILES_SHOWN_IN = "select j.a a, j.c c, j.[d] d,f.[b] e,a.b f,j.h h,f.[a] i from j left join d on d.a = j.[b]  left join f on f.[a]=j.[e] left join a on a.[a]=j.[f] left join o on f.[c]=o.[a] where j.h = 1 and a.c = 1 and o.b in ";
    static final String SQL_FILES_HIDDEN_IN = "select j.a a, j.c c, j.[d] d,f.[b] e,a.b f,j.h h,f.[a] i from j left join d on d.a = j.[b]  left join f on f.[a]=j.[e] left join a on a.[a]=j.[f] left join o on f.[c]=o.[a] where j.h = 0 and a.c = 1 and o.b in ";
    static final String SQL_FILES_ANY_IN = "select j.a a, j.c c, j.[d] d,f.[b] e,a.b f,j.h h,f.[a] i from j left join d on d.a = j.[b]  left join f on f.[a]=j.[e] left join a on a.[a]=j.[f] left join o on f.[c]=o.[a] where a.c = 1 and o.b in ";

    /**
     * Builds a quoted, comma separated SQL list such as ("a","b"); returns null when no element is
     * non-empty.
     */
    public static String buildIdList(final List<String> list) {
        // The list itself must not be null, because size() is called on it. null and empty
        // elements are skipped rather than rejected.
        final int size = list.size();
        if (size == 0) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(size * ITEM_SIZE_HINT);
        sb.append(" (");
        for (int i = 0; i < size; ++i) {
            if (!TextUtils.isEmpty(list.get(i))) {
                // A length above two means an element already follows " (", so a comma is needed
                // first.
                if (sb.length() > 2) {
                    sb.append(",");
                }
                sb.append("\"");
                // Doubling each embedded quote keeps the element inside its quotes. For example,
                // ["ab", "", "c\"d"] gives ("ab","c""d") with a space before and after, and the
                // empty element is skipped.
                sb.append(list.get(i).replace("\"", "\"\""));
                sb.append("\"");
            }
        }
        // Only " (" was written, so every element was null or empty and no usable list exists.
        if (sb.length() == 2) {
            return null;
        }
        sb.append(") ");
        return sb.toString();
    }

    public static String[] getTrashPaths() {
        // Callers share this array, so changes made through the returned reference are seen by
        // later callers.
        return CacheTrashDatabase.TRASH_PATHS;
    }

    public static CacheTrashDatabase getInstance() {
        // Double-checked locking: the unlocked check avoids taking the class lock once the
        // instance exists, and the second check stops two threads from both building it.
        if (CacheTrashDatabase.instance == null) {
            synchronized (CacheTrashDatabase.class) {
                if (CacheTrashDatabase.instance == null) {
                    // These two calls run once, inside the lock and before the helper is built, so
                    // the config is loaded and the prefs flag is cleared before any query can run.
                    ConfigLoader.load();
                    CleanPrefs.setDatabaseFlag(false);
                    CacheTrashDatabase.instance = new CacheTrashDatabase(BoostApplication.getInstance());
                }
            }
        }
        return CacheTrashDatabase.instance;
    }

    private CacheTrashDatabase(final Context context) {
        // The file opened is named by DATABASE_NAME_CODE, not DATABASE_NAME.
        super(context, DATABASE_NAME_CODE, null, DATABASE_VERSION);
        // No file is opened here; ensureOpen opens the database on first use.
        this.database = null;
    }

    /**
     * No tables are created. If the file is new, every query below fails inside its catch block
     * and returns null, an empty list or a default.
     */
    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * Version changes migrate nothing; the helper only records the new version number.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    /**
     * Reopens the handle if it was never opened or has been closed. getWritableDatabase can throw,
     * and each caller catches that in its own try block.
     */
    private void ensureOpen() {
        if (this.database == null || !this.database.isOpen()) {
            this.database = this.getWritableDatabase();
        }
    }

    /**
     * visibility 0, 1 and 2 select hidden, shown or all rows. Returns null when either list is
     * null or yields no quoted ids. Otherwise the result holds only the non-empty lists, and it is
     * null when both queries return nothing.
     */
    public TrashResult queryTrashItems(final List<String> rootNames, final List<String> packageNames, final int visibility) {
        TrashResult result = null;
        if (packageNames != null && rootNames != null) {
            final String packageList = buildIdList(packageNames);
            if (packageList == null) {
                return null;
            }
            final String rootList = buildIdList(rootNames);
            // PathFilter becomes the row parser for the file query, because ignoreParser is false
            // here.
            final PathFilter pathFilter = new PathFilter(packageNames);
            if (TextUtils.isEmpty(rootList)) {
                return null;
            }
            // The app query is limited to both the package list and the root list, while the file
            // query uses only the root list plus the filter.
            final List<AppTrashItem> appItems = this.queryAppTrash(rootList, packageList, visibility, false);
            final List<FileTrashItem> fileItems = this.queryFileTrash(rootList, pathFilter, visibility, false);
            if (appItems != null && !appItems.isEmpty()) {
                result = new TrashResult();
                for (final AppTrashItem appTrashItem : appItems) {
                    // Paths are decoded in place, so the returned items hold plain paths while the
                    // database keeps the encoded form.
                    appTrashItem.path = PathEncoder.decode(appTrashItem.path, BOOST_EXPERT_KEY);
                }
                result.appItems = appItems;
            }
            if (fileItems != null && !fileItems.isEmpty()) {
                if (result == null) {
                    result = new TrashResult();
                }
                for (final FileTrashItem fileTrashItem : fileItems) {
                    fileTrashItem.path = PathEncoder.decode(fileTrashItem.path, BOOST_EXPERT_KEY);
                }
                result.fileItems = fileItems;
            }
            return result;
        }
        return null;
    }

    /**
     * Groups results by the first path segment, normalized. Each requested id
     * whose mapped root has no items still gets a key with a null value. The map must not be null.
     */
    public Map<String, TrashResult> groupTrashByRoot(final List<String> list, final int visibility, final Map<String, String> map) {
        // The ids in list are root names matched against o.b. Both queries run unfiltered by
        // package (allPackages true, no parser), so every package's rows for those roots are
        // grouped here.
        if (list == null) {
            return null;
        }
        final String idList = buildIdList(list);
        if (TextUtils.isEmpty(idList)) {
            return null;
        }
        // With allPackages true, queryAppTrash adds no package condition, and packageList may be
        // null.
        final List<AppTrashItem> appItems = this.queryAppTrash(idList, null, visibility, true);
        final List<FileTrashItem> fileItems = this.queryFileTrash(idList, null, visibility, true);
        final Map<String, TrashResult> hashMap = new HashMap<String, TrashResult>();
        if (appItems != null) {
            for (int i = 0; i < appItems.size(); ++i) {
                final AppTrashItem appTrashItem = appItems.get(i);
                appTrashItem.path = PathEncoder.decode(appTrashItem.path, BOOST_EXPERT_KEY);
                if (!TextUtils.isEmpty(appTrashItem.path)) {
                    // The key is the first path segment. "/DCIM/.thumbs" splits into ["", "DCIM",
                    // ".thumbs"] and gives "DCIM", while "DCIM/x" gives index 0, which is also
                    // "DCIM".
                    if (appTrashItem.path.startsWith("/")) {
                        appTrashItem.rootName = appTrashItem.path.split("/")[1];
                    }
                    else {
                        appTrashItem.rootName = appTrashItem.path.split("/")[0];
                    }
                    appTrashItem.rootName = PathUtils.normalizeSegment(appTrashItem.rootName);
                    TrashResult result;
                    if ((result = hashMap.get(appTrashItem.rootName)) == null) {
                        // Both lists are created up front so that app and file items for the same
                        // root can be added to one shared result.
                        result = new TrashResult(new ArrayList(), new ArrayList());
                        hashMap.put(appTrashItem.rootName, result);
                    }
                    result.appItems.add(appTrashItem);
                }
            }
        }
        if (fileItems != null) {
            for (int j = 0; j < fileItems.size(); ++j) {
                final FileTrashItem fileTrashItem = fileItems.get(j);
                fileTrashItem.path = PathEncoder.decode(fileTrashItem.path, BOOST_EXPERT_KEY);
                if (!TextUtils.isEmpty(fileTrashItem.path)) {
                    if (fileTrashItem.path.startsWith("/")) {
                        fileTrashItem.rootName = fileTrashItem.path.split("/")[1];
                    }
                    else {
                        fileTrashItem.rootName = fileTrashItem.path.split("/")[0];
                    }
                    fileTrashItem.rootName = PathUtils.normalizeSegment(fileTrashItem.rootName);
                    TrashResult result;
                    if ((result = hashMap.get(fileTrashItem.rootName)) == null) {
                        result = new TrashResult(new ArrayList(), new ArrayList());
                        hashMap.put(fileTrashItem.rootName, result);
                    }
                    result.fileItems.add(fileTrashItem);
                }
            }
        }
        // map turns each requested id into a root name. Roots with no items get a null value, so
        // callers can tell "queried, nothing found" apart from "not queried".
        for (final String s : list) {
            final String rootName = PathUtils.normalizeSegment(map.get(s));
            // get returns null both for a missing key and for a key already mapped to null, so
            // re-putting null there changes nothing.
            if (rootName != null && hashMap.get(rootName) == null) {
                hashMap.put(rootName, null);
            }
        }
        return hashMap;
    }

    private List<FileTrashItem> queryFileTrash(final String rootList, final RowParser<FileTrashItem> rowParser, final int visibility, final boolean ignoreParser) {
        Cursor cursor = null;
        List<FileTrashItem> list;
        try {
            String sql = "";
            // Any visibility other than 0, 1 or 2 leaves the prefix empty. The statement then
            // fails, and the method returns null.
            if (visibility == 0) {
                sql = CacheTrashDatabase.SQL_FILES_HIDDEN_IN;
            }
            else if (visibility == 1) {
                sql = CacheTrashDatabase.SQL_FILES_SHOWN_IN;
            }
            else if (visibility == 2) {
                sql = CacheTrashDatabase.SQL_FILES_ANY_IN;
            }
            this.ensureOpen();
            List<FileTrashItem> items;
            // The root list is added to the prefix as text. No bind arguments are needed because
            // the file prefixes have no placeholder.
            cursor = this.database.rawQuery(sql + rootList, null);
            // Without a parser, rows are mapped as they are and rows with empty paths are kept.
            // With a parser, the parser is used only when ignoreParser is false, and rows with
            // empty paths are then removed.
            if (rowParser == null) {
                items = FileTrashItem.fromCursor(cursor, null);
            }
            else {
                if (!ignoreParser) {
                    items = FileTrashItem.fromCursor(cursor, rowParser);
                }
                else {
                    items = FileTrashItem.fromCursor(cursor, null);
                }
                if (items != null && !items.isEmpty()) {
                    // Walking from the end lets remove(i) run without shifting the rows still to
                    // be visited.
                    for (int i = items.size() - 1; i >= 0; --i) {
                        if (TextUtils.isEmpty(items.get(i).path)) {
                            items.remove(i);
                        }
                    }
                }
            }
            list = items;
        }
        catch (Exception ex) {
            // The finally block still closes the cursor after this return.
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private List<AppTrashItem> queryAppTrash(final String rootList, final String packageList, final int visibility, final boolean allPackages) {
        final StringBuilder sb = new StringBuilder();
        if (visibility == 0) {
            sb.append(CacheTrashDatabase.SQL_ITEMS_FLAG_ZERO);
        }
        else if (visibility == 1) {
            sb.append(CacheTrashDatabase.SQL_ITEMS_FLAG_ONE);
        }
        else if (visibility == 2) {
            sb.append(CacheTrashDatabase.SQL_ITEMS_ANY_IN);
        }
        // The package condition is added only when allPackages is false. The root condition below
        // is always added, so rootList must be non-null.
        if (!allPackages) {
            sb.append(" and ").append("h").append(".").append("b").append(" in ").append(packageList);
        }
        sb.append(" and ").append("o").append(".").append("b").append(" in ").append(rootList);
        Cursor cursor = null;
        try {
        	this.ensureOpen();
        	final int mode = ModeProvider.getMode(BoostApplication.getInstance());
        	// The one bind value fills the "e.b in (?,1)" placeholder in the chosen prefix.
        	cursor = this.database.rawQuery(sb.toString(), new String[] { String.valueOf(mode) });
        	
            List<AppTrashItem> list = AppTrashItem.fromCursor(cursor);
            // For any mode other than MODE_ENABLED, rows are narrowed per id by
            // prioritizeAppsByType before the empty-path filter runs.
            if (mode != MODE_ENABLED) {
                list = this.prioritizeAppsByType(mode, list);
            }
            if (list != null && !list.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; --i) {
                    if (TextUtils.isEmpty(list.get(i).path)) {
                        list.remove(i);
                    }
                }
            }
            return list;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }

    /**
     * Keeps the entries labelled in the given mode and drops other entries that share their id.
     */
    private List<DirTrashItem> prioritizeDirItemsByType(final int mode, final List<DirTrashItem> list) {
        // A null list passes through as null.
        if (list == null) {
            return null;
        }
        List<DirTrashItem> result = new ArrayList<DirTrashItem>();
        final List<DirTrashItem> matching = new ArrayList<DirTrashItem>();
        final List<DirTrashItem> others = new ArrayList<DirTrashItem>();
        for (final DirTrashItem dirTrashItem : list) {
            // Rows in the requested mode are kept only if their label is non-empty; rows in that
            // mode without a label are dropped entirely.
            if (dirTrashItem.mode == mode) {
                if (TextUtils.isEmpty(dirTrashItem.label)) {
                    continue;
                }
                matching.add(dirTrashItem);
            }
            else {
                others.add(dirTrashItem);
            }
        }
        if (matching.size() > 0) {
            // When matching rows are at least as many as the rest, the rest are discarded. For
            // example, matching ids {5,6} and others {5} give just {5,6}.
            if (matching.size() >= others.size()) {
                result = matching;
            }
            else if (matching.size() < others.size()) {
                // Otherwise, for each matching row, the first other row with the same id is
                // removed. Then the remaining others are followed by the matching rows. For
                // example, matching {5} and others {5,7,9} give {7,9,5}.
                final List<DirTrashItem> duplicates = new ArrayList<DirTrashItem>();
                for (final DirTrashItem dirTrashItem1 : matching) {
                    for (final DirTrashItem dirTrashItem2 : others) {
                        if (dirTrashItem1.id == dirTrashItem2.id) {
                            duplicates.add(dirTrashItem2);
                            break;
                        }
                    }
                }
                others.removeAll(duplicates);
                result.addAll(others);
                result.addAll(matching);
            }
        }
        else {
            // If no row matches the mode, every other row is returned unchanged.
            result = others;
        }
        return result;
    }

    /**
     * Keeps the entries labelled in the given mode and drops other entries that share their id.
     */
    private List<AppTrashItem> prioritizeAppsByType(final int mode, final List<AppTrashItem> list) {
        // Applies to app rows the same split, count comparison and id-based removal as
        // prioritizeDirItemsByType.
        if (list == null) {
            return null;
        }
        List<AppTrashItem> result = new ArrayList<AppTrashItem>();
        final List<AppTrashItem> matching = new ArrayList<AppTrashItem>();
        final List<AppTrashItem> others = new ArrayList<AppTrashItem>();
        for (final AppTrashItem appTrashItem : list) {
            if (appTrashItem.mode == mode) {
                if (TextUtils.isEmpty(appTrashItem.label)) {
                    continue;
                }
                matching.add(appTrashItem);
            }
            else {
                others.add(appTrashItem);
            }
        }
        if (matching.size() > 0) {
            // Matching count at least the others' count: only matching rows are returned.
            if (matching.size() >= others.size()) {
                result = matching;
            }
            else if (matching.size() < others.size()) {
                final List<AppTrashItem> duplicates = new ArrayList<AppTrashItem>();
                for (final AppTrashItem appTrashItem1 : matching) {
                    for (final AppTrashItem appTrashItem2 : others) {
                        if (appTrashItem1.id == appTrashItem2.id) {
                            duplicates.add(appTrashItem2);
                            break;
                        }
                    }
                }
                // removeAll drops every row equal to a collected duplicate. The result lists the
                // remaining others first, then the matching rows.
                others.removeAll(duplicates);
                result.addAll(others);
                result.addAll(matching);
            }
        }
        else {
            result = others;
        }
        return result;
    }
    
    
    private List<CleanRule> queryCleanRules() {
        Cursor cursor = null;
        try {
            this.ensureOpen();
            // Reads every column of every row in table index 10. The order is whatever SQLite
            // returns, because no ordering is given.
            cursor = this.database.query(CacheTrashDatabase.TABLE_NAMES[10], null, null, null, null, null, null);
            return CleanRule.fromCursor(cursor);
        }
        catch (Exception ex) {
            return null;
        }
        finally {
        	if(cursor!=null){
        		cursor.close();
        	}
        }
    }
    
    /**
     * Returns null both when the query fails and when there are no rules, so callers cannot tell
     * those cases apart.
     */
    public String[] getCleanRules(){
    	List<CleanRule> list = queryCleanRules();
    	if(list == null){
    		return null;
    	}
    	int size = list.size();
    	if(size < 1){
    		return null;
    	}
    	String[] cleanRules = new String[list.size()];
    	for(int i =0;i <size;i++){
    		CleanRule cleanRule = list.get(i);
    		// Paths are stored encoded, and each one is decoded here in cursor order.
    		cleanRules[i] = PathEncoder.decode(cleanRule.path, BOOST_EXPERT_KEY);
    	}
    	
    	return cleanRules;
    }
    
    public boolean replaceCleanRules(final List<CleanRule> list) {
        if (list == null) {
            return false;
        }
        // Holding LOCK keeps this delete-then-insert from interleaving with a scan save.
        synchronized (CacheTrashDatabase.LOCK) {
            try {
                this.ensureOpen();
                this.database.beginTransaction();
                // Delete and inserts share one transaction. If anything throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back, so the old
                // rules stay.
                this.database.delete(CacheTrashDatabase.TABLE_NAMES[10], null, null);
                final Iterator<CleanRule> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final CleanRule cleanRule = iterator.next();
                    final ContentValues values = new ContentValues();
                    // Each rule's path is stored as given. getCleanRules runs PathEncoder.decode
                    // on it when reading back.
                    values.put("b", cleanRule.name);
                    values.put("c", cleanRule.path);
                    values.put("d", cleanRule.type);
                    // insert reports failure by returning -1 instead of throwing, so one rejected
                    // row does not roll back the others.
                    this.database.insert(CacheTrashDatabase.TABLE_NAMES[10], null, values);
                }
                this.database.setTransactionSuccessful();
                return true;
            }
            catch (Exception ex) {
                return false;
            }
            finally {
                // If ensureOpen or beginTransaction threw, no transaction is active, and calling
                // endTransaction would itself throw; the inTransaction check avoids that.
                if (this.database != null && this.database.inTransaction()) {
                    this.database.endTransaction();
                }
            }
        }
    }

    public List<FileTrashItem> searchFiles(final String keyword) {
        Cursor cursor = null;
        try {
            this.ensureOpen();
            // The keyword is bound, then wrapped in '%' wildcards, so any substring of j.c
            // matches. '%' or '_' inside the keyword also act as wildcards. No mode is bound,
            // because SQL_SEARCH_FILES has just one placeholder.
            cursor = this.database.rawQuery(CacheTrashDatabase.SQL_SEARCH_FILES, new String[] { keyword });
            List<FileTrashItem> items = FileTrashItem.fromCursor(cursor, null);
            if (items != null) {
                for (final FileTrashItem fileTrashItem : items) {
                    // Paths are decoded, but rows with empty paths are kept, unlike the other file
                    // queries.
                    fileTrashItem.path = PathEncoder.decode(fileTrashItem.path, BOOST_EXPERT_KEY);
                }
            }
            return items;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public List<AppTrashItem> queryAppsByName(final String packageName) {
        final StringBuilder sb = new StringBuilder();
        // The name is matched exactly against h.b, and only rows with m.g = 1 are returned. The
        // bind order is mode first, then name, to match the placeholders.
        sb.append(CacheTrashDatabase.SQL_ITEMS_FLAG_ONE).append(" and ").append("h").append(".").append("b").append("=?");
        Cursor cursor = null;
        try {
            this.ensureOpen();
            final int mode = ModeProvider.getMode(BoostApplication.getInstance());
            cursor = this.database.rawQuery(sb.toString(), new String[] { String.valueOf(mode), packageName });
            List<AppTrashItem> list = AppTrashItem.fromCursor(cursor);
            if (mode != MODE_ENABLED) {
                list = this.prioritizeAppsByType(mode, list);
            }
            if (list != null && !list.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; --i) {
                    if (TextUtils.isEmpty(list.get(i).path)) {
                        list.remove(i);
                    }
                }
            }
            // Paths are returned still encoded; only queryAppsBySql decodes app paths.
            return list;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }

    public List<AppTrashItem> queryAppsInPackages(final List<String> packageNames) {
        // Returns null when no package name is usable. Unlike queryAppTrash, no root condition is
        // added, so rows under every root are returned.
        final String packageList = buildIdList(packageNames);
        if (TextUtils.isEmpty(packageList)) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        // The ANY prefix applies no m.g filter, so shown and hidden rows both come back.
        sb.append(CacheTrashDatabase.SQL_ITEMS_ANY_IN).append(" and h.b in ").append(packageList);
        Cursor cursor = null;
        try {
            this.ensureOpen();
            final int mode = ModeProvider.getMode(BoostApplication.getInstance());
            cursor = this.database.rawQuery(sb.toString(), new String[] { String.valueOf(mode) });
            List<AppTrashItem> list = AppTrashItem.fromCursor(cursor);
            if (mode != MODE_ENABLED) {
                list = this.prioritizeAppsByType(mode, list);
            }
            if (list != null && !list.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; --i) {
                    if (TextUtils.isEmpty(list.get(i).path)) {
                        list.remove(i);
                    }
                }
            }
            return list;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }
    
    
    public List<DirTrashItem> queryItemsInDirs(final List<String> list, final int visibility) {
        // The ids are matched against h.[b], the column insertAppTrash fills with package names.
        final String idList = buildIdList(list);
        if (TextUtils.isEmpty(idList)) {
            return null;
        }
        String sql = "";
        // visibility 0, 1 and 2 pick the i.g = 0, i.g = 1 or unfiltered prefix. Any other value
        // leaves the prefix empty, and the failed statement returns null.
        if (visibility == 0) {
            sql = CacheTrashDatabase.SQL_TASKS_HIDDEN_IN;
        }
        else if (visibility == 1) {
            sql = CacheTrashDatabase.SQL_TASKS_ENABLED_IN;
        }
        else if (visibility == 2) {
            sql = CacheTrashDatabase.SQL_TASKS_ANY_IN;
        }
        final StringBuilder sb = new StringBuilder(sql);
        sb.append(idList);
        Cursor cursor = null;
        try {
            this.ensureOpen();
            final int mode = ModeProvider.getMode(BoostApplication.getInstance());
            cursor = this.database.rawQuery(sb.toString(), new String[] { String.valueOf(mode) });
            List<DirTrashItem> items = DirTrashItem.fromCursor(cursor);
            // Paths are neither decoded nor pruned until after mode prioritizing. They are then
            // returned still encoded.
            if (mode != MODE_ENABLED) {
                items = this.prioritizeDirItemsByType(mode, items);
            }
            if (items != null && !items.isEmpty()) {
                for (int i = items.size() - 1; i >= 0; --i) {
                    if (TextUtils.isEmpty(items.get(i).path)) {
                        items.remove(i);
                    }
                }
            }
            return items;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }

    private void saveScanResults(final List<ScanResult> list, final int scanType, final List<String> directories) {
        // Nothing happens for a null or empty list; in particular, the directories are not stored
        // either.
        if (list == null || list.isEmpty()) {
            return;
        }
        final List<String> ids = new ArrayList<String>();
        final List<ScanResult> toInsert = new ArrayList<ScanResult>();
        final ArrayList<AppTrashItem> appItems = new ArrayList<AppTrashItem>();
        final ArrayList<FileTrashItem> fileItems = new ArrayList<FileTrashItem>();
        for (int i = 0; i < list.size(); ++i) {
            final ScanResult scanResult = list.get(i);
            final String id = scanResult.id;
            // Every result with an id is marked for deletion, but only status 0 results are
            // written again. Results with any other status are therefore removed from the tables.
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
                if (scanResult.status == 0) {
                    toInsert.add(scanResult);
                }
            }
        }
        // Conversion runs before LOCK is taken, so only the database work is serialized.
        if (!toInsert.isEmpty()) {
            this.convertScanResults(toInsert, scanType, appItems, fileItems);
        }
        synchronized (LOCK) {
            // Old rows go first, so each rewritten id starts clean. The delete, the inserts and
            // the directory writes each run separately, so one can succeed while a later one
            // fails.
            if (!ids.isEmpty()) {
                this.deleteByPaths(ids);
            }
            this.saveAppsAndFiles(appItems, fileItems);
            if (directories != null) {
                this.insertDirectories(directories);
            }
        }
    }

    private void deleteByPaths(final List<String> list) {
        // The same id list clears table 12 by path id (c), table 9 by path id (e) and table 5 by
        // primary key (a). This works because insert paths store the scan id as the path row's
        // key. The ids are all non-empty here, so buildIdList returns a list.
        final String sql = new StringBuilder().append("DELETE FROM ").append(CacheTrashDatabase.TABLE_NAMES[12]).append(" WHERE ").append("c").append(" in ").append(buildIdList(list)).toString();
        try {
            this.ensureOpen();
            this.database.execSQL(sql);
            final String sql2 = new StringBuilder().append("DELETE FROM ").append(CacheTrashDatabase.TABLE_NAMES[9]).append(" WHERE ").append("e").append(" in ").append(buildIdList(list)).toString();
            this.database.execSQL(sql2);
            final String sql3 = new StringBuilder().append("DELETE FROM ").append(CacheTrashDatabase.TABLE_NAMES[5]).append(" WHERE ").append("a").append(" in ").append(buildIdList(list)).toString();
            this.database.execSQL(sql3);
        }
        catch (Exception ex) {}
    }

    private void saveAppsAndFiles(final List<AppTrashItem> appItems, final List<FileTrashItem> fileItems) {
        System.currentTimeMillis();
        // Both lists must be non-null; saveScanResults always passes lists it created.
        if (!appItems.isEmpty()) {
            this.insertAppTrash(appItems);
        }
        if (!fileItems.isEmpty()) {
            this.insertFileTrash(fileItems);
        }
    }

    /**
     * Expands every scan result into one app item and/or one file item per scanned path.
     */
    private void convertScanResults(final List<ScanResult> list, final int scanType, final List<AppTrashItem> appItems, final List<FileTrashItem> fileItems) {
        // appShown or fileShown equal to -1 suppresses that kind of item. A result with no paths
        // produces nothing.
        for (final ScanResult scanResult : list) {
            final List<ScanResult.ScanPath> paths = scanResult.paths;
            if (paths != null && !paths.isEmpty()) {
                for (final ScanResult.ScanPath scanPath : paths) {
                    // Only the package name and description change per scanned path. Every item
                    // from one result shares its id, path and times.
                    final String packageName = PathNormalizer.normalize(scanPath.packageName);
                    if (scanResult.appShown != -1) {
                        final AppTrashItem item = new AppTrashItem();
                        // The result id must parse as a long, or Long.valueOf throws out of
                        // saveScanResults.
                        item.pathId = Long.valueOf(scanResult.id);
                        item.groupName = scanResult.groupName;
                        item.packageName = packageName;
                        item.shown = scanResult.appShown;
                        item.label = scanResult.label;
                        item.altLabel = scanResult.altLabel;
                        item.updateTime = scanResult.updateTime;
                        item.scanType = scanType;
                        item.path = PathUtils.normalizePath(scanResult.path);
                        item.mode = scanResult.mode;
                        item.altMode = scanResult.altMode;
                        item.labelId = scanResult.labelId;
                        appItems.add(item);
                    }
                    if (scanResult.fileShown != -1) {
                        final FileTrashItem item2 = new FileTrashItem();
                        item2.pathId = Long.valueOf(scanResult.id);
                        item2.groupName = scanResult.fileGroupName;
                        item2.packageNames = packageName;
                        item2.shown = scanResult.fileShown;
                        item2.description = scanPath.description;
                        item2.updateTime = scanResult.updateTime;
                        item2.scanType = scanType;
                        item2.path = PathUtils.normalizePath(scanResult.path);
                        // File items always use MODE_ENABLED, so their group rows are looked up
                        // and created under that mode.
                        item2.mode = MODE_ENABLED;
                        fileItems.add(item2);
                    }
                }
            }
        }
    }

    /**
     * The whole list is written in one transaction. For each item the method resolves or creates
     * the package, path, root, group and label rows, then inserts or updates the app row that
     * links them.
     */
    private void insertAppTrash(final List<AppTrashItem> list) {
        Cursor cursor = null;
        try {
            this.ensureOpen();
            this.database.beginTransaction();
            final Iterator<AppTrashItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                final AppTrashItem appTrashItem = iterator.next();
                // Looks up the package id by name and inserts the name only when it is absent, so
                // each package name is stored once.
                cursor = this.database.rawQuery(new StringBuilder().append("select ").append("h").append(".").append("a").append(" from ").append(CacheTrashDatabase.TABLE_NAMES[7]).append(" where h.b").append("=?").toString(), new String[] { appTrashItem.packageName });
                long packageId;
                if (!cursor.moveToFirst()) {
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("b", appTrashItem.packageName);
                    // With CONFLICT_IGNORE a row that breaks a constraint is
                    // skipped and -1 is returned instead of throwing.
                    packageId = this.database.insertWithOnConflict(CacheTrashDatabase.TABLE_NAMES[7], null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                }
                else {
                    packageId = cursor.getInt(cursor.getColumnIndex("a"));
                }
                closeCursor(cursor);
                // The root is the first non-empty segment: "/DCIM/a" gives split ["", "DCIM", "a"]
                // and root "DCIM", while "DCIM/a" gives "DCIM" from index 0.
                final String[] split = appTrashItem.path.split("/");
                String rootName = "";
                if (split != null && split.length > 0) {
                    if (split[0].length() == 0) {
                        rootName = PathNormalizer.normalize(split[1]);
                    }
                    else {
                        rootName = PathNormalizer.normalize(split[0]);
                    }
                }
                final String pathSql = new StringBuilder().append("select f.a, f.b from ").append(CacheTrashDatabase.TABLE_NAMES[5]).append(" where f.b").append("=?").toString();
                // Encoding comes before the lookup because table 5 stores encoded paths. The item
                // keeps the encoded path after this call.
                appTrashItem.path = PathEncoder.encode(appTrashItem.path, BOOST_EXPERT_KEY);
                final Cursor pathCursor = this.database.rawQuery(pathSql, new String[] { appTrashItem.path });
                long pathId;
                // A new path row takes the scan id as its key (a), the root id, the scan type (d)
                // and the update time (f). An existing row keeps its own values, and its key is
                // reused.
                if (!pathCursor.moveToFirst()) {
                    final Cursor rootCursor = this.database.rawQuery(new StringBuilder().append("select o.a from ").append(CacheTrashDatabase.TABLE_NAMES[14]).append(" where o.b").append("=?").toString(), new String[] { rootName });
                    final ContentValues contentValues2 = new ContentValues();
                    long rootId;
                    if (!rootCursor.moveToFirst()) {
                        contentValues2.put("b", rootName);
                        rootId = this.database.insertWithOnConflict(CacheTrashDatabase.TABLE_NAMES[14], null, contentValues2, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    else {
                        rootId = rootCursor.getLong(rootCursor.getColumnIndex("a"));
                    }
                    contentValues2.clear();
                    contentValues2.put("a", appTrashItem.pathId);
                    contentValues2.put("b", appTrashItem.path);
                    contentValues2.put("c", rootId);
                    contentValues2.put("d", appTrashItem.scanType);
                    contentValues2.put("f", appTrashItem.updateTime);
                    this.database.insert(CacheTrashDatabase.TABLE_NAMES[5], null, contentValues2);
                    // The path id is the scan id, which is why deleteByPaths can delete path rows
                    // by the same ids.
                    pathId = appTrashItem.pathId;
                    closeCursor(rootCursor);
                }
                else {
                    pathId = pathCursor.getLong(pathCursor.getColumnIndex("a"));
                }
                closeCursor(pathCursor);
                // Groups are keyed by name together with mode, and the mode is bound as text.
                cursor = this.database.rawQuery(new StringBuilder().append("select ").append("a").append(".[").append("a").append("] ").append("from ").append(CacheTrashDatabase.TABLE_NAMES[0]).append(" where ").append("a").append(".b=? and ").append("a").append(".c=?").toString(), new String[] { appTrashItem.groupName, new StringBuilder().append("").append(appTrashItem.mode).toString() });
                long groupId;
                if (!cursor.moveToFirst()) {
                    final ContentValues contentValues3 = new ContentValues();
                    contentValues3.put("b", appTrashItem.groupName);
                    contentValues3.put("c", appTrashItem.mode);
                    groupId = this.database.insertWithOnConflict(CacheTrashDatabase.TABLE_NAMES[0], null, contentValues3, SQLiteDatabase.CONFLICT_IGNORE);
                }
                else {
                    groupId = cursor.getLong(cursor.getColumnIndex("a"));
                }
                closeCursor(cursor);
                // Labels are keyed by mode together with label text. A new label row takes the
                // item's labelId as its column a.
                cursor = this.database.rawQuery(new StringBuilder().append("select ").append("e").append(".a from ").append(CacheTrashDatabase.TABLE_NAMES[4]).append(" where ").append("e").append(".b=? and ").append("e").append(".c=?").toString(), new String[] { new StringBuilder().append("").append(appTrashItem.mode).toString(), appTrashItem.label });
                long labelId;
                if (!cursor.moveToFirst()) {
                    final ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("a", appTrashItem.labelId);
                    contentValues4.put("b", appTrashItem.mode);
                    contentValues4.put("c", appTrashItem.label);
                    labelId = this.database.insertWithOnConflict(CacheTrashDatabase.TABLE_NAMES[4], null, contentValues4, SQLiteDatabase.CONFLICT_IGNORE);
                }
                else {
                    labelId = cursor.getLong(cursor.getColumnIndex("a"));
                }
                closeCursor(cursor);
                // An alternate label is stored only when it is non-empty and its mode is not
                // MODE_ENABLED. It carries the same labelId in column a, and no later step uses
                // its id.
                if (!TextUtils.isEmpty(appTrashItem.altLabel) && appTrashItem.altMode != MODE_ENABLED) {
                    cursor = this.database.rawQuery(new StringBuilder().append("select ").append("e").append(".a from ").append(CacheTrashDatabase.TABLE_NAMES[4]).append(" where ").append("e").append(".b=? and ").append("e").append(".c=?").toString(), new String[] { new StringBuilder().append("").append(appTrashItem.altMode).toString(), appTrashItem.altLabel });
                    if (!cursor.moveToFirst()) {
                        final ContentValues contentValues5 = new ContentValues();
                        contentValues5.put("a", appTrashItem.labelId);
                        contentValues5.put("b", appTrashItem.altMode);
                        contentValues5.put("c", appTrashItem.altLabel);
                        this.database.insertWithOnConflict(CacheTrashDatabase.TABLE_NAMES[4], null, contentValues5, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    else {
                        cursor.getLong(cursor.getColumnIndex("a"));
                    }
                    closeCursor(cursor);
                }
                // App rows are keyed by package id together with path id. An existing row gets its
                // group, shown flag, level and label overwritten, and a missing one is inserted.
                cursor = this.database.rawQuery(new StringBuilder().append("select ").append("m").append(".").append("a").append(" from ").append(CacheTrashDatabase.TABLE_NAMES[12]).append(" where ").append("m").append(".b").append("=? and ").append("m").append(".c").append("=? ").toString(), new String[] { packageId + "", pathId + "" });
                final ContentValues contentValues6 = new ContentValues();
                contentValues6.put("b", packageId);
                contentValues6.put("c", pathId);
                contentValues6.put("e", groupId);
                contentValues6.put("g", appTrashItem.shown);
                contentValues6.put("h", appTrashItem.level);
                contentValues6.put("i", labelId);
                if (!cursor.moveToFirst()) {
                    this.database.insert(CacheTrashDatabase.TABLE_NAMES[12], null, contentValues6);
                }
                else {
                    this.database.update(CacheTrashDatabase.TABLE_NAMES[12], contentValues6, new StringBuilder().append("m").append(".b").append("=? and ").append("m").append(".c").append("=?").toString(), new String[] { packageId + "", pathId + "" });
                }
                closeCursor(cursor);
            }
            // Reached only if no item threw. Any exception skips this line, so endTransaction
            // rolls back the whole batch and the error is swallowed.
            this.database.setTransactionSuccessful();
        }
        catch (Exception ex) {}
        finally {
            // Closes the shared cursor variable if an exception left it open. closeCursor ignores
            // a cursor that is already closed.
            closeCursor(cursor);
            if (this.database != null) {
                this.database.endTransaction();
            }
        }
    }

    /**
     * Runs one transaction for the whole list. Each file item gets a group row, a path row and a
     * root row, and then one file row per path id that collects package names.
     */
    private void insertFileTrash(final List<FileTrashItem> list) {
        try {
            this.ensureOpen();
            this.database.beginTransaction();
            final Iterator<FileTrashItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                final FileTrashItem fileTrashItem = iterator.next();
                final Cursor groupCursor = this.database.rawQuery(new StringBuilder().append("select ").append("a").append(".[").append("a").append("] ").append("from ").append(CacheTrashDatabase.TABLE_NAMES[0]).append(" where ").append("a").append(".b=? and ").append("a").append(".c=?").toString(), new String[] { fileTrashItem.groupName, new StringBuilder().append("").append(fileTrashItem.mode).toString() });
                long groupId;
                if (!groupCursor.moveToFirst()) {
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("b", fileTrashItem.groupName);
                    contentValues.put("c", fileTrashItem.mode);
                    groupId = this.database.insertWithOnConflict(CacheTrashDatabase.TABLE_NAMES[0], null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                }
                else {
                    groupId = groupCursor.getLong(groupCursor.getColumnIndex("a"));
                }
                closeCursor(groupCursor);
                // Root extraction matches insertAppTrash: the first non-empty segment, normalized.
                final String[] split = fileTrashItem.path.split("/");
                String rootName = "";
                if (split != null && split.length > 0) {
                    if (split[0].length() == 0) {
                        rootName = PathNormalizer.normalize(split[1]);
                    }
                    else {
                        rootName = PathNormalizer.normalize(split[0]);
                    }
                }
                // The encoded form is the one stored in and looked up from table 5, and the item
                // keeps it after this call.
                fileTrashItem.path = PathEncoder.encode(fileTrashItem.path, BOOST_EXPERT_KEY);
                final Cursor cursor = this.database.rawQuery(new StringBuilder().append("select f.b, f.a from ").append(CacheTrashDatabase.TABLE_NAMES[5]).append(" where f.b").append("=?").toString(), new String[] { fileTrashItem.path });
                long pathId;
                if (!cursor.moveToFirst()) {
                    final Cursor rootCursor = this.database.rawQuery(new StringBuilder().append("select o.a from ").append(CacheTrashDatabase.TABLE_NAMES[14]).append(" where o.b").append("=?").toString(), new String[] { rootName });
                    final ContentValues contentValues2 = new ContentValues();
                    long rootId;
                    if (!rootCursor.moveToFirst()) {
                        contentValues2.put("b", rootName);
                        rootId = this.database.insertWithOnConflict(CacheTrashDatabase.TABLE_NAMES[14], null, contentValues2, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    else {
                        rootId = rootCursor.getLong(rootCursor.getColumnIndex("a"));
                    }
                    contentValues2.clear();
                    contentValues2.put("a", fileTrashItem.pathId);
                    contentValues2.put("b", fileTrashItem.path);
                    contentValues2.put("c", rootId);
                    contentValues2.put("d", fileTrashItem.scanType);
                    contentValues2.put("f", fileTrashItem.updateTime);
                    this.database.insert(CacheTrashDatabase.TABLE_NAMES[5], null, contentValues2);
                    pathId = fileTrashItem.pathId;
                    closeCursor(rootCursor);
                }
                else {
                    pathId = cursor.getLong(cursor.getColumnIndex("a"));
                }
                closeCursor(cursor);
                final Cursor cursor2 = this.database.rawQuery(new StringBuilder().append("select ").append("j").append(".c from ").append(CacheTrashDatabase.TABLE_NAMES[9]).append(" where ").append("j").append(".").append("e").append("=?").toString(), new String[] { new StringBuilder().append("").append(pathId).toString() });
                // The first item for a path creates its file row with package names, description,
                // group and shown flag. Later items for the same path change only the package
                // list.
                if (!cursor2.moveToFirst()) {
                    final ContentValues contentValues3 = new ContentValues();
                    contentValues3.put("c", fileTrashItem.packageNames);
                    contentValues3.put("d", fileTrashItem.description);
                    contentValues3.put("e", pathId);
                    contentValues3.put("f", groupId);
                    contentValues3.put("h", fileTrashItem.shown);
                    this.database.insert(CacheTrashDatabase.TABLE_NAMES[9], null, contentValues3);
                }
                else {
                    final String storedNames = cursor2.getString(cursor2.getColumnIndex("c"));
                    if (TextUtils.isEmpty(storedNames)) {
                        closeCursor(cursor2);
                        // The cursor is closed here because continue skips the close at the end of
                        // the loop. The existing row stays unchanged.
                        continue;
                    }
                    // Package names are stored joined with '+'
                    if (!Arrays.asList(storedNames.split("[+]")).contains(fileTrashItem.packageNames)) {
                        final ContentValues contentValues4 = new ContentValues();
                        contentValues4.put("c", storedNames + "+" + fileTrashItem.packageNames);
                        this.database.update(CacheTrashDatabase.TABLE_NAMES[9], contentValues4, new StringBuilder().append("j").append(".").append("e").append("=?").toString(), new String[] { pathId + "" });
                    }
                }
                closeCursor(cursor2);
            }
            // Any exception inside the loop skips this line, so every file row written in this
            // call is rolled back.
            this.database.setTransactionSuccessful();
        }
        catch (Exception ex) {}
        finally {
            if (this.database != null) {
                this.database.endTransaction();
            }
        }
    }

    /**
     * Does nothing for null or an already closed cursor, so finally blocks can call it again
     * safely.
     */
    public void closeCursor(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Adds each directory string to table 13, skipping strings already stored. Duplicates within
     * the list are also skipped, because later lookups see earlier inserts in the same
     * transaction.
     */
    private void insertDirectories(final List<String> list) {
        Cursor cursor = null;
        try {
            this.ensureOpen();
            this.database.beginTransaction();
            // One ContentValues object is reused, and clear() stops an earlier value from carrying
            // over.
            final ContentValues contentValues = new ContentValues();
            final Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                final String directory = iterator.next();
                cursor = this.database.query(CacheTrashDatabase.TABLE_NAMES[13], null, "b=?", new String[] { directory }, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    contentValues.clear();
                    contentValues.put("b", directory);
                    this.database.insert(CacheTrashDatabase.TABLE_NAMES[13], null, contentValues);
                }
                closeCursor(cursor);
            }
            this.database.setTransactionSuccessful();
        }
        catch (Exception ex) {}
        finally {
            closeCursor(cursor);
            if (this.database != null) {
                this.database.endTransaction();
            }
        }
    }

    public List<TrashEntry> getExcludedPaths() {
        Cursor cursor = null;
        try {
            this.ensureOpen();
            // Reads back the strings that insertDirectories stored. They are plain text, so they
            // are not decoded.
            cursor = this.database.query(CacheTrashDatabase.TABLE_NAMES[13], new String[] { "b" }, null, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            final ArrayList<TrashEntry> list = new ArrayList<TrashEntry>();
            final int columnIndex = cursor.getColumnIndex("b");
            while (cursor.moveToNext()) {
                final TrashEntry entry = new TrashEntry();
                entry.path = cursor.getString(columnIndex);
                // Empty rows are skipped. With no rows at all, the result is an empty list rather
                // than null.
                if (TextUtils.isEmpty(entry.path)) {
                    continue;
                }
                list.add(entry);
            }
            return list;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns null when getCleanRules does, so an empty rule table also yields null. Each entry
     * holds only a decoded path.
     */
    public List<TrashEntry> getCleanRuleItems() {
        final String[] cleanRules = this.getCleanRules();
        List<TrashEntry> list = null;
        if (cleanRules != null) {
            list = new ArrayList<TrashEntry>();
            for (final String path : cleanRules) {
                final TrashEntry entry = new TrashEntry();
                entry.path = path;
                list.add(entry);
            }
        }
        return list;
    }

    public void recreateScratchTable() {
        try {
            this.ensureOpen();
            // Dropping table n clears every directory string that insertDirectories and
            // getExcludedPaths use. Failures are ignored.
            this.database.execSQL("DROP TABLE IF EXISTS n");
            this.database.execSQL("create table n  (a INTEGER   PRIMARY KEY AUTOINCREMENT,b text null )");
        }
        catch (Exception ex) {}
    }

    public List<TrashEntry> pollPendingBatch() {
        Cursor cursor = null;
        try {
            this.ensureOpen();
            // Pages through path rows with scan type 1 (d = 1) whose key is above the stored last
            // id, in ascending order and at most LIMIT_TEXT rows at a time. For example, with keys
            // 1 to 23, calls return 1-10, 11-20 and 21-23, and the next call starts again at 1.
            cursor = this.database.query(CacheTrashDatabase.TABLE_NAMES[5], new String[] { "a", "f" }, "d=? and a>?", new String[] { "1", String.valueOf(CleanPrefs.getLastPolledId()) }, null, null, "a ASC", LIMIT_TEXT);
            if (cursor == null) {
                return null;
            }
            final ArrayList<TrashEntry> list = new ArrayList<TrashEntry>();
            while (cursor.moveToNext()) {
                final TrashEntry entry = new TrashEntry();
                entry.id = cursor.getLong(cursor.getColumnIndex("a"));
                entry.updateTime = cursor.getLong(cursor.getColumnIndex("f"));
                list.add(entry);
            }
            // An empty page returns null and resets the stored id, as after a full last page.
            if (list.size() == 0) {
                CleanPrefs.setLastPolledId(0L);
            }
            if (list.size() > 0) {
                // A short page means everything was read, so paging starts over next time
                if (list.size() < PAGE_SIZE) {
                    CleanPrefs.setLastPolledId(0L);
                }
                else {
                    // A full page saves its last key, so the next call continues just past it.
                    CleanPrefs.setLastPolledId(list.get(list.size() - 1).id);
                }
                return list;
            }
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            closeCursor(cursor);
        }
        // Reached only after an empty page, which has already reset the stored id.
        return null;
    }

    /**
     * Falls back to DATABASE_VERSION when the database cannot be opened.
     */
    public int getDatabaseVersion() {
        try {
            this.ensureOpen();
            // After a successful open the helper has already set this to DATABASE_VERSION, so both
            // paths usually return the same number.
            return this.database.getVersion();
        }
        catch (Exception ex) {
            return DATABASE_VERSION;
        }
    }

    public long getLastScanTime() {
        long lastTime = BASE_TIME;
        Cursor cursor = null;
        try {
            this.ensureOpen();
            // Takes the latest update time among path rows with scan type 0. With no such rows,
            // max is NULL and getLong reads it as 0.
            cursor = this.database.rawQuery(new StringBuilder().append("SELECT max(").append("f").append(".").append("f").append(") ").append("f").append(" FROM ").append(CacheTrashDatabase.TABLE_NAMES[5]).append(" WHERE ").append("f").append(".").append("d").append("=0").toString(), null);
            long maxTime = 0L;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    maxTime = cursor.getLong(cursor.getColumnIndex("f"));
                }
                cursor.close();
            }
            // The result is never below BASE_TIME, including when no rows match or the query
            // throws.
            if (maxTime <= lastTime) {
                maxTime = lastTime;
            }
            lastTime = maxTime;
        }
        catch (Exception ex) {}
        finally {
            // The cursor may already be closed; closeCursor skips it in that case.
            this.closeCursor(cursor);
        }
        return lastTime;
    }

    public void handleScanType(final List<String> directories, final List<ScanResult> results, final int task) {
        // An unknown task code is ignored. directories is used only for TASK_SCAN_PATHS.
        switch (task) {
            case CacheTrashDatabase.TASK_SCAN_ALL:
                this.saveScanResults(results, 1, null);
                break;
            case CacheTrashDatabase.TASK_SCAN_TYPE_ONE:
                this.saveScanResults(results, 0, null);
                break;
            case CacheTrashDatabase.TASK_SCAN_PATHS:
                this.removeExcludedPaths(directories, results);
                break;
        }
    }

    private void removeExcludedPaths(final List<String> directories, final List<ScanResult> results) {
        if (directories == null) {
            return;
        }
        // Works on a copy, so the caller's list is not changed.
        final List<String> remaining = new ArrayList<String>(directories);
        System.currentTimeMillis();
        if (results != null && !results.isEmpty()) {
            for (final ScanResult scanResult : results) {
                if (TextUtils.isEmpty(scanResult.path)) {
                    continue;
                }
                for (final String directory : directories) {
                    // The match is a plain string prefix, so "/a" also matches "/ab/x". A
                    // directory that any result path starts with is dropped from the list to be
                    // stored. For example, directories ["/a", "/b"] with result "/a/x" leave
                    // ["/b"].
                    if (scanResult.path.startsWith(directory)) {
                        remaining.remove(directory);
                    }
                }
            }
            // Nothing is saved when results is null or empty, and the directories are not stored
            // then either.
            this.saveScanResults(results, 1, remaining);
        }
    }

    /**
     * The SQL must contain exactly one placeholder, which takes the mode. A different count makes
     * rawQuery fail, and an empty list is returned.
     */
    List<AppTrashItem> queryAppsBySql(final String sql) {
        if (TextUtils.isEmpty(sql)) {
            // The empty list returned here and on failure cannot be modified. A null from
            // fromCursor or from prioritizing can still come back.
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            this.ensureOpen();
            final int mode = ModeProvider.getMode(BoostApplication.getInstance());
            cursor = this.database.rawQuery(sql, new String[] { String.valueOf(mode) });
            List<AppTrashItem> list = AppTrashItem.fromCursor(cursor);
            if (mode != MODE_ENABLED) {
                list = this.prioritizeAppsByType(mode, list);
            }
            if (list != null && !list.isEmpty()) {
                // Empty-path rows are removed and the rest are decoded in the same backward pass.
                for (int i = list.size() - 1; i >= 0; --i) {
                    final AppTrashItem appTrashItem = list.get(i);
                    if (TextUtils.isEmpty(appTrashItem.path)) {
                        list.remove(i);
                    }
                    else {
                        appTrashItem.path = PathEncoder.decode(appTrashItem.path, BOOST_EXPERT_KEY);
                    }
                }
            }
            return list;
        }
        catch (Exception ex) {
            return Collections.emptyList();
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }

    /**
     * No bind arguments are passed, so the SQL must contain no placeholder.
     */
    List<FileTrashItem> queryFilesBySql(final String sql, final RowParser<FileTrashItem> rowParser) {
        if (TextUtils.isEmpty(sql)) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            this.ensureOpen();
            cursor = this.database.rawQuery(sql, null);
            List<FileTrashItem> list;
            if (rowParser == null) {
                list = FileTrashItem.fromCursor(cursor, null);
            }
            else {
                list = FileTrashItem.fromCursor(cursor, rowParser);
            }
            if (list != null && !list.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; --i) {
                    final FileTrashItem fileTrashItem = list.get(i);
                    if (TextUtils.isEmpty(fileTrashItem.path)) {
                        list.remove(i);
                    }
                    else {
                        fileTrashItem.path = PathEncoder.decode(fileTrashItem.path, BOOST_EXPERT_KEY);
                    }
                }
            }
            return list;
        }
        catch (Exception ex) {
            return Collections.emptyList();
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }

    /**
     * An empty SQL string gives an empty list, but a failure gives null. Paths are returned
     * without decoding.
     */
    public List<DirTrashItem> queryItemsBySql(final String sql) {
        if (TextUtils.isEmpty(sql)) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            this.ensureOpen();
            final int mode = ModeProvider.getMode(BoostApplication.getInstance());
            cursor = this.database.rawQuery(sql, new String[] { String.valueOf(mode) });
            List<DirTrashItem> list = DirTrashItem.fromCursor(cursor);
            if (mode != MODE_ENABLED) {
                list = this.prioritizeDirItemsByType(mode, list);
            }
            if (list != null && !list.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; --i) {
                    if (TextUtils.isEmpty(list.get(i).path)) {
                        list.remove(i);
                    }
                }
            }
            return list;
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }

    /**
     * The key used with PathEncoder for every stored path. Changing it makes already stored paths
     * decode differently.
     */
    public static final String BOOST_EXPERT_KEY = "boostexpert";
    /**
     * LIMIT_TEXT sets the page size in pollPendingBatch's query, and PAGE_SIZE detects the last
     * page. The two must stay equal, or paging would reset too early or never.
     */
    public static final String LIMIT_TEXT = "10";
    private static final int PAGE_SIZE = 10;

    /**
     * Unlike the other file queries, this one does not join the root table and applies no
     * visibility filter.
     */
    static final String SQL_SEARCH_FILES = "select j.a a,j.c c, j.[d] d,f.[b] e,a.b f,j.h h, f.[a] i from j left join d on d.a = j.[b] left join f on f.[a]=j.[e] left join a on a.[a]=j.[f] where a.c = 1 and j.c like (\"%\" || ? || \"%\");";

    /**
     * The shared handle, which stays null until ensureOpen first runs. All methods here reuse it.
     */
    private SQLiteDatabase database;
}
