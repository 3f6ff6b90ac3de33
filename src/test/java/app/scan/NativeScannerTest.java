package app.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.CallbackRegistry;
import util.CommandExecutor;
import util.FileScanner;
import util.ScanCallback;
import util.ScanListProvider;
import util.ScanStatsProvider;
import util.ServiceLocator;

/** The scanner and command runner as BoostApplication registers them through ModuleManager. */
@RunWith(RobolectricTestRunner.class)
public class NativeScannerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void sizesListsAndDeletesATree() throws IOException {
        FileScanner scanner = (FileScanner) ServiceLocator.getInstance().get(FileScanner.class);
        File root = temp.newFolder("tree");
        write(new File(root, "a.log"), 100);
        write(new File(root, "sub/b.tmp"), 250);
        write(new File(root, "sub/deeper/c.apk"), 4096);
        new File(root, "empty").mkdirs();

        ScanStatsProvider stats = scanner.getDirFileInfo(root.getPath(), 10000);
        assertEquals(3, stats.getFileCount());
        assertEquals(100 + 250 + 4096, stats.getFileSize());

        ScanListProvider list = scanner.enumDirFiles(root.getPath(), 10000);
        String[] dirs = list.getDirArray();
        Arrays.sort(dirs);
        assertArrayEquals(new String[]{root + "/empty", root + "/sub"}, dirs);
        assertArrayEquals(new String[]{root + "/a.log"}, list.getFileArray());

        assertTrue(scanner.deleteDirectory(root.getPath(), null));
        assertFalse(root.exists());
        assertFalse(scanner.deleteDirectory(root.getPath(), null));
        assertNull(scanner.getDirFileInfo("", 10000));
    }

    @Test
    public void deleteMovesToDstFirst() throws IOException {
        FileScanner scanner = (FileScanner) ServiceLocator.getInstance().get(FileScanner.class);
        File root = temp.newFolder("src");
        write(new File(root, "x/y.log"), 10);
        File dst = new File(temp.getRoot(), "moved");
        assertTrue(scanner.deleteDirectory(root.getPath(), dst.getPath()));
        assertFalse(root.exists());
        assertFalse(dst.exists());
    }

    @Test
    public void runsACommandLine() {
        CommandExecutor executor = (CommandExecutor) ServiceLocator.getInstance().get(CommandExecutor.class);
        File file = new File(temp.getRoot(), "touched");
        executor.invoke(Arrays.asList("touch", file.getPath()));
        assertTrue(file.exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void registeredCallbackHearsInitOnce() throws InterruptedException {
        FileScanner scanner = (FileScanner) ServiceLocator.getInstance().get(FileScanner.class);
        final CountDownLatch latch = new CountDownLatch(1);
        ((CallbackRegistry<ScanCallback>) scanner).register(new ScanCallback() {
            @Override
            public void onInitialized() {
                latch.countDown();
            }
        });
        assertTrue(scanner.init());
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertFalse(scanner.init());
    }
}
