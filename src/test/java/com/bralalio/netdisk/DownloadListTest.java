/*
 * Drives DownloadActivity, opened from MainActivity's download icon, through its two tabs. The
 * downloading tab is checked against a live download held open by the server. The downloaded tab
 * is filled from records inserted through DledFileDaoUtil, including one whose file is missing and
 * one that failed. Its tap, long-press menu, detail popup, delete and clear-all actions are traced
 * against both the list and the table. The last tests check tab switching and back, and that
 * recreating the screen or a tab's view leaves one fragment per tab and one registered receiver.
 */
package com.bralalio.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.utils.SpUtils;
import com.bralalio.netdisk.downloadinfo.DownloadedFragment;
import com.bralalio.netdisk.downloadinfo.DownloadActivity;
import com.bralalio.netdisk.downloadinfo.DownloadingFragment;
import com.bralalio.netdisk.greendao.DledFileDaoUtil;
import com.bralalio.netdisk.https.bean.DownloadedFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest extends AppTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own DAO. The table has already
     * been emptied by AppTest when the test body runs.
     */
    DledFileDaoUtil dao = new DledFileDaoUtil(RuntimeEnvironment.getApplication());

    static DownloadActivity openDownloads(MainActivity main) {
        // The click starts DownloadActivity through an intent. The shadow captures that intent,
        // and the activity is then built from it.
        main.findViewById(R.id.iv_downloadinfo).performClick();
        return Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the list inside the first added fragment of that type, or fails with an
     * AssertionError when no such fragment exists.
     */
    static RecyclerView tab(DownloadActivity downloads, Class<? extends Fragment> type) {
        for (Fragment fragment : downloads.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.recycle_view);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Opens the downloaded tab over three records: completed, completed but deleted, failed.
     */
    DownloadActivity openDownloaded() throws Exception {
        write(new File(Constant.defaultPath, "kept.txt"), "kept!");
        // Constructor values, as the tests read them, are name, folder, size in bytes, time in
        // milliseconds and status, with 2 for completed and 3 for failed. Only kept.txt exists on
        // disk, so gone.txt is a completed record whose file is missing.
        dao.insertDlFileEntry(new DownloadedFile("kept.txt", Constant.defaultPath, 5, 1000, 2));
        dao.insertDlFileEntry(new DownloadedFile("gone.txt", Constant.defaultPath, 7, 2000, 2));
        dao.insertDlFileEntry(new DownloadedFile("bad.txt", Constant.defaultPath, 9, 3000, 3));
        // The server's disk is empty here, so MainActivity is opened with no rows.
        DownloadActivity downloads = openDownloads(openMain(0));
        // This click shows the downloaded tab.
        downloads.findViewById(R.id.tv_downloaded).performClick();
        idle();
        return downloads;
    }

    @Test
    public void theDownloadingTabFollowsRunningTasksAndCancelsOne() throws Exception {
        write(new File(disk, "a.txt"), "alpha");
        MainActivity main = openMain(1);
        DownloadActivity downloads = openDownloads(main);
        RecyclerView list = tab(downloads, DownloadingFragment.class);
        assertEquals(Collections.emptyList(), texts(list, R.id.tv_filename));
        // Write permission and the default-path preference are set, so the download tap starts the
        // task without a permission request or the folder dialog.
        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        SpUtils.put(main, Constant.useDefaultPath, true);
        // hold keeps the server from finishing the transfer, so the task stays in the downloading
        // tab long enough to be read and cancelled.
        server.hold();
        // a device has been up for longer than okdownload's least interval between progress reports
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        row(main.findViewById(R.id.recycle_view), 0).performClick();
        main.findViewById(R.id.tv_download).performClick();
        waitFor(() -> texts(list, R.id.tv_filename).equals(Arrays.asList("a.txt")));
        assertEquals("内部存储/Download", texts(list, R.id.tv_path).get(0));
        // The size column reads bytes received over the 5-byte total, for example 0B/5B or 5B/5B.
        assertTrue(texts(list, R.id.tv_size).get(0).matches("\\d+B/5B"));
        // The delete icon cancels the task, and the row leaves the tab.
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> texts(list, R.id.tv_filename).isEmpty());
        server.release();
        // Once the held transfer is released, the main list's checkbox shows again for the row.
        // The cancelled task has left no record in the table.
        waitFor(() -> row(main.findViewById(R.id.recycle_view), 0).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), dao.queryAllDlFileEntry());
    }

    @Test
    public void theDownloadedTabListsRecordsNewestFirstAndOpensOnTap() throws Exception {
        DownloadActivity downloads = openDownloaded();
        RecyclerView list = tab(downloads, DownloadedFragment.class);
        // Rows are ordered by time, newest first: 3000 for bad.txt, 2000 for gone.txt, 1000 for
        // kept.txt.
        assertEquals(Arrays.asList("bad.txt", "gone.txt", "kept.txt"), texts(list, R.id.tv_filename));
        // The path column shows a failure text for status 3 and a modified-or-deleted text when a
        // completed file is missing. Otherwise it shows the folder under the internal-storage
        // label.
        assertEquals(Arrays.asList("下载失败", "文件已修改或删除", "内部存储/Download"), texts(list, R.id.tv_path));
        row(list, 1).performClick();
        // A missing file opens nothing. The existing text file opens with a content URI and its
        // MIME type.
        assertNull(shadowOf(downloads).getNextStartedActivity());
        row(list, 2).performClick();
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void aLongPressOpensShowsDetailDeletesAndClears() throws Exception {
        DownloadActivity downloads = openDownloaded();
        RecyclerView list = tab(downloads, DownloadedFragment.class);
        row(list, 2).performLongClick();
        // A long press shows a popup menu with open, detail, delete and clear entries; open
        // behaves like a tap.
        popup().findViewById(R.id.tv_open).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(downloads).getNextStartedActivity().getAction());

        row(list, 2).performLongClick();
        popup().findViewById(R.id.tv_detail).performClick();
        View detail = popup();
        assertEquals("kept.txt", text(detail, R.id.tv_name));
        assertEquals("文件大小：5B", text(detail, R.id.tv_size));
        assertEquals("文件类型：txt", text(detail, R.id.tv_cate));
        assertEquals("存储路径：内部存储/Download", text(detail, R.id.tv_path));
        // The time is formatted in the JVM's default time zone, the same way the expected text is
        // built here.
        assertEquals("下载时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(1000L), text(detail, R.id.tv_dltime));
        detail.findViewById(R.id.im_colse).performClick();
        // The close icon dismisses the detail popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        row(list, 0).performLongClick();
        // Row 0 is bad.txt, the newest; deleting it removes both the row and its record.
        popup().findViewById(R.id.tv_del).performClick();
        assertEquals(Arrays.asList("gone.txt", "kept.txt"), texts(list, R.id.tv_filename));
        assertEquals(2, dao.queryAllDlFileEntry().size());

        row(list, 0).performLongClick();
        popup().findViewById(R.id.tv_clear).performClick();
        // The positive button leaves the records alone. The clear is bound to the negative button,
        // whose label is the confirm-clear text checked below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, dao.queryAllDlFileEntry().size());
        row(list, 0).performLongClick();
        popup().findViewById(R.id.tv_clear).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认清空", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.emptyList(), texts(list, R.id.tv_filename));
        assertEquals(0, dao.queryAllDlFileEntry().size());
        // Clearing removes records only; the downloaded file stays on disk.
        assertTrue(new File(Constant.defaultPath, "kept.txt").exists());
    }

    @Test
    public void tabsKeepTheirListsAndBackCloses() throws Exception {
        DownloadActivity downloads = openDownloaded();
        RecyclerView downloaded = tab(downloads, DownloadedFragment.class);
        // The indicator under each tab label shows which tab is current.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.view_dled).getVisibility());
        downloads.findViewById(R.id.tv_downloading).performClick();
        idle();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.view_dling).getVisibility());
        assertEquals(View.INVISIBLE, downloads.findViewById(R.id.view_dled).getVisibility());
        downloads.findViewById(R.id.tv_downloaded).performClick();
        idle();
        // The downloaded list read before switching still holds its three rows after switching
        // back, so the same view was kept.
        assertEquals(3, texts(downloaded, R.id.tv_filename).size());
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
    }

    @Test
    public void aRecreatedScreenOrTabViewKeepsOneOfEach() throws Exception {
        MainActivity main = openMain(0);
        main.findViewById(R.id.iv_downloadinfo).performClick();
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.tv_downloaded).performClick();
        // recreate rebuilds the activity as a configuration change would, restoring its fragments
        // from saved state.
        DownloadActivity downloads = controller.recreate().get();
        downloads.findViewById(R.id.tv_downloaded).performClick();
        idle();
        List<Fragment> fragments = downloads.getSupportFragmentManager().getFragments();
        // After recreation and another tab click there are still exactly two fragments, with one
        // of them visible. The restored fragments are reused rather than added again.
        assertEquals(2, fragments.size());
        assertEquals(1, fragments.stream().filter(fragment -> !fragment.isHidden()).count());
        // the downloading tab's view made again, as a pager or back stack does
        FragmentManager manager = downloads.getSupportFragmentManager();
        Fragment downloading = fragments.stream().filter(fragment -> fragment instanceof DownloadingFragment).findFirst().get();
        manager.beginTransaction().detach(downloading).commitNow();
        manager.beginTransaction().attach(downloading).commitNow();
        // Receivers are matched by their class being nested in DownloadingFragment. Exactly one
        // must remain registered after the view was destroyed and created again.
        assertEquals(1, shadowOf(main.getApplication()).getRegisteredReceivers().stream().filter(wrapper -> wrapper.getBroadcastReceiver().getClass().getEnclosingClass() == DownloadingFragment.class).count());
    }
}
