/*
 * Exercises MainActivity's selection and download flow against a server disk holding a.txt and a
 * 1.5 MB b.txt. Ticking rows fills the selection. The download button asks for storage permission
 * at API 22 and above, then shows a download dialog popup. The dialog's download button starts
 * transfers whose results are written into the default or a chosen folder and recorded through
 * DledFileDaoUtil. The tests also cover the no-selection toast, the dialog's anchoring, the
 * remember-default-path box, a file removed from the server and opening a file that already exists
 * locally.
 */
package com.bralalio.netdisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.netdisk.greendao.DledFileDaoUtil;
import com.bralalio.netdisk.https.bean.DownloadedFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTest {
    /**
     * Both storage permissions, granted together in openDialog.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    MainActivity main;
    RecyclerView list;
    /**
     * b.txt: over 1 MB of varied bytes.
     */
    byte[] large = new byte[1572864];

    @Before
    public void openMain() throws Exception {
        write(new File(disk, "a.txt"), "alpha");
        // A fixed seed makes the bytes the same on every run, so a failed comparison can be
        // repeated.
        new Random(1).nextBytes(large);
        Files.write(new File(disk, "b.txt").toPath(), large);
        // Two rows: a.txt, then b.txt.
        main = openMain(2);
        list = main.findViewById(R.id.recycle_view);
    }

    List<DownloadedFile> records() {
        return new DledFileDaoUtil(main).queryAllDlFileEntry();
    }

    /**
     * Taps download with the rows ticked and grants storage as the user would: the download
     * dialog then shows.
     */
    View openDialog(int... rows) throws Exception {
        for (int row : rows) {
            row(list, row).performClick();
        }
        main.findViewById(R.id.tv_download).performClick();
        // The test waits for the permission request instead of checking at once. It then applies
        // the grant to the shadow app and reports it back with 0,
        // PackageManager.PERMISSION_GRANTED, for both permissions, as the system would after the
        // user agrees.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(0, STORAGE, new int[]{0, 0});
        idle();
        return popup();
    }

    @Test
    public void aTapTicksAFileAndDownloadWithNoneToasts() {
        row(list, 0).performClick();
        // The button label carries the count of ticked files; a second tap unticks.
        assertEquals("下载至本地(已选1)", text(main, R.id.tv_download));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        row(list, 0).performClick();
        assertEquals("下载至本地(已选0)", text(main, R.id.tv_download));
        main.findViewById(R.id.tv_download).performClick();
        assertEquals("未选择文件", ShadowToast.getTextOfLatestToast());
        // With nothing ticked the tap only toasts: the selection stays empty and no permission is
        // requested.
        assertTrue(main.infos.isEmpty());
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void twoFilesDownloadIntoTheStoredFolder() throws Exception {
        View dialog = openDialog(0, 1);
        // A multi-file selection is named by its first file plus the count. The size is the sum, 5
        // + 1572864 bytes, shown as 1.5MB.
        assertEquals("a.txt等2个文件", text(dialog, R.id.tv_name));
        assertEquals("1.5MB", text(dialog, R.id.tv_size));
        assertEquals("内部存储/Download", text(dialog, R.id.tv_path));
        // Holding the server keeps both tasks running, so each row reads as downloading.
        server.hold();
        dialog.findViewById(R.id.tv_download).performClick();
        idle();
        assertEquals(Arrays.asList("下载中", "下载中"), texts(list, R.id.tv_status));
        server.release();
        // Two records mean both tasks have finished.
        waitFor(() -> records().size() == 2);
        assertEquals(Arrays.asList("已下载", "已下载"), texts(list, R.id.tv_status));
        assertEquals("alpha", read(new File(Constant.defaultPath, "a.txt")));
        assertArrayEquals(large, Files.readAllBytes(new File(Constant.defaultPath, "b.txt").toPath()));
        for (DownloadedFile record : records()) {
            assertEquals(2, record.getStatu());
            assertEquals(Constant.defaultPath, record.getPath());
        }
        // A broadcast with the refresh action was sent at some point during the download.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream().anyMatch(intent -> Constant.refresh.equals(intent.getAction())));
    }

    @Test
    public void belowApi22TheDialogShowsWithoutAskingForStorage() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is restored in finally; without that, later tests in
        // the same runner would see API 21.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            row(list, 0).performClick();
            main.findViewById(R.id.tv_download).performClick();
            waitFor(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("a.txt", text(popup(), R.id.tv_name));
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void theDialogIsAnchoredInTheActivitysWindow() throws Exception {
        openDialog(0);
        PopupWindow dialog = shadowOf(main.getApplication()).getLatestPopupWindow();
        // mParentRootView is PopupWindow's private reference to the root of the anchor's view
        // tree. It must be this activity's decor view, attached to a window.
        View root = ReflectionHelpers.<WeakReference<View>>getField(dialog, "mParentRootView").get();
        assertSame(main.getWindow().getDecorView(), root);
        assertNotNull(root.getWindowToken());
    }

    @Test
    public void changeInTheDialogPicksAnotherFolder() throws Exception {
        new File(Constant.defaultPath, "books").mkdirs();
        View dialog = openDialog(0);
        // Change opens a folder picker as a new popup. Its row 0 is the books folder made above,
        // the only folder under the emptied default path.
        dialog.findViewById(R.id.btn_change).performClick();
        View pop = popup();
        ((CheckBox) row(pop.findViewById(R.id.recycle_view), 0).findViewById(R.id.checkbox)).setChecked(true);
        pop.findViewById(R.id.tv_confirm).performClick();
        assertEquals("内部存储/Download/books", text(dialog, R.id.tv_path));
        dialog.findViewById(R.id.tv_download).performClick();
        waitFor(() -> records().size() == 1);
        assertEquals("alpha", read(new File(Constant.defaultPath, "books/a.txt")));
    }

    @Test
    public void theDefaultPathBoxSkipsTheDialogNextTime() throws Exception {
        View dialog = openDialog(0);
        ((CheckBox) dialog.findViewById(R.id.checkbox_default_path)).setChecked(true);
        dialog.findViewById(R.id.tv_cancel).performClick();
        main.findViewById(R.id.tv_download).performClick();
        waitFor(() -> records().size() == 1);
        assertEquals("a.txt", records().get(0).getFileName());
        // The later tap downloaded without a new popup, since the latest popup is still the first
        // dialog.
        assertSame(dialog, popup());
    }

    @Test
    public void aFileGoneFromTheServerEndsAsFailed() throws Exception {
        View dialog = openDialog(0);
        // The file is removed only after the dialog shows, so the listing still has it and the
        // transfer itself fails.
        new File(disk, "a.txt").delete();
        dialog.findViewById(R.id.tv_download).performClick();
        waitFor(() -> records().size() == 1);
        // Status 3 marks a failed download; after the main looper runs, the row's checkbox shows
        // again.
        assertEquals(3, records().get(0).getStatu());
        idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void aDownloadedFileOpensOnTap() throws Exception {
        write(new File(Constant.defaultPath, "a.txt"), "alpha");
        // A file of the same name in the default path makes the row read as downloaded once the
        // adapter rebinds.
        main.adapter.notifyDataSetChanged();
        assertEquals("已下载", texts(list, R.id.tv_status).get(0));
        // Tapping a downloaded row opens the local file through a content URI instead of ticking
        // it.
        row(list, 0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("text/plain", view.getType());
    }
}
