/*
 * Base class for the app's Robolectric tests. Before every test it empties the app's storage
 * folder and download table, points external storage at that folder, and starts a NetdiskServer
 * over fresh temporary disk and uploads folders; after each test it stops the server. Subclasses
 * then drive the UI with the static helpers. These pump the main looper, sign in through the
 * server's authorize and token endpoints, lay out RecyclerViews to read their rows, and read or
 * write UTF-8 files.
 */
package com.bralalio.netdisk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.bean.Token;
import com.bralalio.base.utils.TokenUtils;
import com.bralalio.netdisk.greendao.DledFileDaoUtil;
import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.NetdiskServer;

/**
 * Starts each test as a device starts the app: empty storage and download table, okdownload's
 * provider created; and a fresh stand-in netdisk server whose disk is a temporary folder.
 */
public abstract class AppTest {
    /**
     * JUnit makes a new temporary folder for each test and deletes it afterwards, so disk, uploads
     * and any files a test writes there never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File disk;
    protected NetdiskServer server;

    @Before
    public void startServer() throws Exception {
        // Constant.basePath stays from the first test of this JVM: keep storage there, emptied.
        Path storage = new File(Constant.basePath).toPath();
        if (Files.exists(storage)) {
            try (Stream<Path> paths = Files.walk(storage)) {
                // Paths are deleted deepest first, so each folder is already empty when
                // File.delete reaches it. The basePath folder itself is removed as well.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        new File(Constant.defaultPath).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Registers 1000 blocks, all free and available, for basePath, so free-space queries on
        // that path have figures to return.
        ShadowStatFs.registerStats(Constant.basePath, 1000, 1000, 1000);
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.bralalio.netdisk.com.liulishuo.okdownload");
        // Every test starts with an empty download table, which the download-list tests count
        // exactly.
        new DledFileDaoUtil(context()).deleteAll();
        disk = tmp.newFolder("disk");
        server = new NetdiskServer(disk, tmp.newFolder("uploads")).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until done holds, for at most ten seconds.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check lets callbacks that background work posted to the main
            // thread run; otherwise they would wait in the main looper's queue.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            // fail throws an AssertionError and ends the loop. By then the condition has been
            // checked once more after the deadline passed.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Signs in at the stand-in as the login page would and saves the token it hands out.
     */
    protected static Token saveToken() throws IOException {
        // The redirect is not followed, so the Location header can be read. The greedy pattern
        // drops everything up to the last "code=", turning a location ending in "?code=abc" into
        // "abc".
        String code = get("https://openapi.baidu.com/oauth/2.0/authorize?response_type=code").getHeaderField("Location").replaceAll(".*code=", "");
        try (InputStream in = get("https://openapi.baidu.com/oauth/2.0/token?grant_type=authorization_code&code=" + code).getInputStream()) {
            Token token = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Token.class);
            TokenUtils.saveToken(context(), token);
            return token;
        }
    }

    /**
     * Only configures the connection; the request is sent when a caller first reads a header or
     * the body. Redirects stay unfollowed and each timeout is five seconds.
     */
    protected static HttpURLConnection get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    /**
     * Signs in and starts MainActivity, once it shows that many rows.
     */
    protected static MainActivity openMain(int rows) throws Exception {
        saveToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rows is compared with the number of list children after a layout pass.
        waitFor(() -> texts(main.findViewById(R.id.recycle_view), R.id.tv_filename).size() == rows);
        return main;
    }

    /**
     * The text of the view with that id in each row the list shows.
     */
    protected static List<String> texts(RecyclerView list, int id) {
        // An explicit 1080 by 1920 measure and layout pass makes the RecyclerView bind child views
        // for its current adapter data before they are read. Only rows that fit in that height
        // become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static View row(RecyclerView list, int row) {
        // Lays the list out first, so the child at that index reflects current data.
        texts(list, R.id.tv_filename);
        return list.getChildAt(row);
    }

    /**
     * The content of the popup shown last.
     */
    protected static View popup() {
        // Throws NullPointerException if no popup window has been shown yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static File write(File file, String content) throws IOException {
        // Parent folders are created as needed and an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
