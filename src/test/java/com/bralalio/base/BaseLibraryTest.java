/*
 * Checks the base library's helpers against a Robolectric app: preference storage by value type,
 * token and user-info persistence, app icon, label and system-property lookup, folder zipping, log
 * upload and the Retrofit file-list service. Each test uses the application context from AppTest,
 * so values written through SpUtils are seen by TokenUtils and UserUtils. The last two tests also
 * rely on the NetdiskServer that AppTest starts over a temporary disk folder before every test and
 * stops after it.
 */
package com.bralalio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.bralalio.base.bean.Token;
import com.bralalio.base.bean.UserInfo;
import com.bralalio.base.utils.ErrorLogUtils;
import com.bralalio.base.utils.SpUtils;
import com.bralalio.base.utils.SystemUtils;
import com.bralalio.base.utils.TokenUtils;
import com.bralalio.base.utils.UserUtils;
import com.bralalio.netdisk.AppTest;
import com.bralalio.netdisk.https.HttpClient;
import com.bralalio.netdisk.https.bean.FileData;
import com.bralalio.netdisk.https.bean.FileResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest extends AppTest {
    @Test
    public void spUtilsKeepsValuesByTheDefaultsType() {
        Context context = context();
        // Six distinct keys are written. The double goes in as 2.5d, and the later null write for
        // "s" must leave "text" in place, as the first assertion shows.
        SpUtils.put(context, "s", "text");
        SpUtils.put(context, "i", 7);
        SpUtils.put(context, "b", true);
        SpUtils.put(context, "f", 1.5f);
        SpUtils.put(context, "l", 9L);
        SpUtils.put(context, "o", 2.5d);
        SpUtils.put(context, "s", null);
        assertEquals("text", SpUtils.get(context, "s", ""));
        assertEquals(7, SpUtils.get(context, "i", 0));
        assertEquals(true, SpUtils.get(context, "b", false));
        assertEquals(1.5f, SpUtils.get(context, "f", 0f));
        assertEquals(9L, SpUtils.get(context, "l", 0L));
        // A Double is kept as its string form, so reading "o" with a String default yields "2.5".
        // Reading it with a Double default, below, yields null rather than the stored value or the
        // default.
        assertEquals("2.5", SpUtils.get(context, "o", ""));
        assertEquals("none", SpUtils.get(context, "missing", "none"));
        assertNull(SpUtils.get(context, "o", 2.5d));
        // Six keys remain: s, i, b, f, l and o; the null write added no key.
        assertEquals(6, SpUtils.getAll(context).size());
        SpUtils.remove(context, "s");
        assertFalse(SpUtils.contains(context, "s"));
        assertTrue(SpUtils.contains(context, "i"));
        SpUtils.clear(context);
        assertTrue(SpUtils.getAll(context).isEmpty());
    }

    @Test
    public void tokenAndUserRoundTripAndStartEmpty() {
        Context context = context();
        // With nothing saved, getToken still returns a Token object whose fields are null, so
        // chained getters here need no null check.
        assertNull(TokenUtils.getToken(context).getAccess_token());
        TokenUtils.saveToken(context, new Gson().fromJson("{\"access_token\":\"a1\",\"refresh_token\":\"r1\"}", Token.class));
        assertEquals("a1", TokenUtils.getToken(context).getAccess_token());
        assertEquals("r1", TokenUtils.getToken(context).getRefresh_token());
        TokenUtils.clearToken(context);
        assertNull(TokenUtils.getToken(context).getRefresh_token());

        assertNotNull(UserUtils.getUserinfo(context));
        UserUtils.saveUserinfo(context, new UserInfo());
        assertTrue(SpUtils.contains(context, "userInfo"));
        assertNotNull(UserUtils.getUserinfo(context));
        // Saving null must not make the next read return null.
        UserUtils.saveUserinfo(context, null);
        assertNotNull(UserUtils.getUserinfo(context));
        UserUtils.clearUserinfo(context);
        assertFalse(SpUtils.contains(context, "userInfo"));
    }

    @Test
    public void systemUtilsGivesIconsNamesAndProperties() {
        Context context = context();
        // Two package names map to bundled launcher drawables, checked through the resource id the
        // shadow drawable was created from. The app's own package yields an icon and an unknown
        // package yields null.
        assertEquals(R.drawable.ic_launcher_app_jd, shadowOf(SystemUtils.getAppDrawable(context, "com.jd.app.reader")).getCreatedFromResId());
        assertEquals(R.drawable.ic_launcher_app_fvfile, shadowOf(SystemUtils.getAppDrawable(context, "com.fooview.android.fooview.fvfile")).getCreatedFromResId());
        assertNotNull(SystemUtils.getAppDrawable(context, context.getPackageName()));
        assertNull(SystemUtils.getAppDrawable(context, "no.such.app"));
        // An unknown package falls back to the package name itself as its label.
        assertEquals("no.such.app", SystemUtils.getAppName(context, "no.such.app"));
        assertEquals("百度网盘", SystemUtils.getAppName(context, context.getPackageName()));
        assertEquals("default", SystemUtils.getProp("no.such.property", "default"));
        // Overriding the Robolectric system property shows that getDeviceSN reads ro.serialno, the
        // same key getProp reads.
        ShadowSystemProperties.override("ro.serialno", "SN42");
        assertEquals("SN42", SystemUtils.getDeviceSN());
        assertEquals("SN42", SystemUtils.getProp("ro.serialno", "default"));
    }

    @Test
    public void zipFolderKeepsEachPathFromTheFolderDown() throws Exception {
        File folder = tmp.newFolder("folder");
        write(new File(folder, "a.txt"), "a");
        write(new File(folder, "sub/c.txt"), "c1");
        write(new File(folder, "sub2/c.txt"), "c2");
        new File(folder, "empty").mkdirs();
        File zip = new File(tmp.getRoot(), "logs.zip");
        // Entry names start at the zipped folder's own name, so the two c.txt files in different
        // subfolders stay apart. The empty folder is kept as a directory entry ending in a slash
        // with no content. Comparing HashMaps ignores entry order.
        ErrorLogUtils.ZipFolder(folder.getPath(), zip.getPath());
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("folder/a.txt", "a");
        expected.put("folder/sub/c.txt", "c1");
        expected.put("folder/sub2/c.txt", "c2");
        expected.put("folder/empty/", "");
        assertEquals(expected, entries);
    }

    @Test
    public void uploadFilePostsBothLogsAndDeletesThemOnSuccessOnly() throws Exception {
        File kernel = write(new File(tmp.getRoot(), "pstore/console-ramoops-0"), "kernel log");
        File android = write(new File(tmp.getRoot(), "pstore/pmsg-ramoops-0"), "android log");
        // The static log paths are pointed at temporary files, so uploadFile reads these files.
        ErrorLogUtils.kernellog = kernel.getPath();
        ErrorLogUtils.androidlog = android.getPath();
        ErrorLogUtils.uploadFile();
        // The test polls until both files are gone, which happens after a successful upload. The
        // server then holds copies under uploads, by file name.
        waitFor(() -> !kernel.exists() && !android.exists());
        assertEquals("kernel log", read(new File(tmp.getRoot(), "uploads/console-ramoops-0")));
        assertEquals("android log", read(new File(tmp.getRoot(), "uploads/pmsg-ramoops-0")));

        write(kernel, "kernel log");
        write(android, "android log");
        // With the server stopped both uploads fail. The test waits for two entries under the
        // uploadFile log tag and checks that the local files were kept.
        server.stop();
        ShadowLog.clear();
        ErrorLogUtils.uploadFile();
        waitFor(() -> ShadowLog.getLogsForTag("uploadFile").size() == 2);
        assertTrue(kernel.exists() && android.exists());
    }

    @Test
    public void theRetrofitServiceListsTheRootAndLogsThroughHttpLogger() throws Throwable {
        write(new File(disk, "a.txt"), "a");
        write(new File(disk, "docs/b.txt"), "b");
        // The token comes from signing in at the test server; blockingFirst waits for the first
        // Observable result.
        FileResponse response = HttpClient.Builder.getService().getFiles(saveToken().getAccess_token()).blockingFirst();
        assertEquals(0, response.getErrno());
        List<String> names = new ArrayList<>();
        for (FileData data : response.getList()) {
            names.add(data.getServer_filename() + ":" + data.getIsdir());
        }
        // Only the disk root is listed, so docs/b.txt does not appear. isdir is 1 for the folder
        // and 0 for the file.
        assertEquals(List.of("a.txt:0", "docs:1"), names);
        // The HTTP logger writes the request line under the HttpLogInfo tag, with the access token
        // as a query parameter.
        assertTrue(ShadowLog.getLogsForTag("HttpLogInfo").stream().anyMatch(log -> log.msg.startsWith("--> GET https://pan.baidu.com/rest/2.0/xpan/file?method=list&access_token=")));
    }
}
