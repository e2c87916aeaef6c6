/*
 * Robolectric tests of the settings menu: logging out, and the download-folder screen with its
 * folder picker. The picker lists only folders, six to a page, and a row click opens that folder.
 * The up button climbs one level and stops at the storage root. Confirming saves an absolute path
 * under Constant.pathKey in the preferences, while cancelling saves nothing. openSetting goes
 * through main's settings popup, so each of these tests starts from a signed-in main screen.
 */
package com.bralalio.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.utils.SpUtils;
import com.bralalio.base.utils.TokenUtils;
import com.bralalio.netdisk.login.BaiduLoginActivity;
import com.bralalio.netdisk.setting.PathSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTest {
    /**
     * The click only records the intent on main's shadow, because Robolectric never launches it,
     * so the activity is built from getNextStartedActivity(), and setup() runs it through onResume
     * before the test reads its views.
     */
    PathSettingActivity openSetting() throws Exception {
        MainActivity main = openMain(0);
        main.findViewById(R.id.iv_setting).performClick();
        popup().findViewById(R.id.tv_path).performClick();
        return Robolectric.buildActivity(PathSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void logOutClearsTheTokenAndShowsLogin() throws Exception {
        MainActivity main = openMain(0);
        main.findViewById(R.id.iv_setting).performClick();
        popup().findViewById(R.id.tv_exit).performClick();
        // Logging out leaves a token object whose access_token is null, so the next start has
        // nothing to skip sign-in with.
        assertNull(TokenUtils.getToken(main).getAccess_token());
        assertEquals(BaiduLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A fresh login screen built after logout finds no token, so it stays open and loads the
        // authorize page instead of forwarding to main as in StartTest.
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertEquals(StartTest.AUTHORIZE, shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theSettingShowsTheFolderAndUnticksTheDefaultBox() throws Exception {
        // The flag is set before the screen opens, so the box starts ticked. The default of true
        // passed to get below means a false result can only come from the write that the click
        // makes.
        SpUtils.put(context(), Constant.useDefaultPath, true);
        PathSettingActivity setting = openSetting();
        // The shown path swaps the storage root for the label 内部存储, so Constant.defaultPath
        // appears as 内部存储/Download, and its f3 later appears as 内部存储/Download/f3.
        assertEquals("内部存储/Download", text(setting, R.id.tv_path));
        CheckBox box = setting.findViewById(R.id.checkbox_default_path);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse((Boolean) SpUtils.get(setting, Constant.useDefaultPath, true));
    }

    @Test
    public void theFolderPickerBrowsesPagesAndStoresTheChoice() throws Exception {
        // Seven folders make one full page of six plus a second page holding f7. Each gets a
        // subfolder so that opening it shows a known list, and file.txt checks that plain files
        // are left out.
        for (String name : "f1 f2 f3 f4 f5 f6 f7".split(" ")) {
            new File(Constant.defaultPath, name + "/inner").mkdirs();
        }
        write(new File(Constant.defaultPath, "file.txt"), "not a folder");
        PathSettingActivity setting = openSetting();
        setting.findViewById(R.id.btn_change).performClick();
        View pop = popup();
        RecyclerView list = pop.findViewById(R.id.recycle_view);
        assertEquals(Arrays.asList("f1", "f2", "f3", "f4", "f5", "f6"), texts(list, R.id.tv_filename));
        assertEquals("1/2", text(pop, R.id.tv_num_loca));
        pop.findViewById(R.id.tv_next).performClick();
        assertEquals(Arrays.asList("f7"), texts(list, R.id.tv_filename));
        assertEquals("2/2", text(pop, R.id.tv_num_loca));
        // Going back to page 1 makes row 1 f2, and the row click opens it rather than ticking it.
        pop.findViewById(R.id.tv_prev).performClick();
        row(list, 1).performClick();
        assertEquals("内部存储/Download/f2", text(pop, R.id.tv_path));
        assertEquals(Arrays.asList("inner"), texts(list, R.id.tv_filename));
        // f2 takes two ups to reach the root, so the third click shows that up at the root stays
        // there.
        for (int i = 0; i < 3; i++) {
            pop.findViewById(R.id.tv_up).performClick();
        }
        assertEquals("内部存储", text(pop, R.id.tv_path));
        assertEquals(Arrays.asList("Download"), texts(list, R.id.tv_filename));
        pop.findViewById(R.id.tv_cancel).performClick();
        // Cancel writes nothing, so the key is still absent even though the picker had moved to
        // the root.
        assertFalse(SpUtils.contains(setting, Constant.pathKey));

        // The reopened picker starts again in the default folder on page 1, so row 2 is f3.
        setting.findViewById(R.id.btn_change).performClick();
        pop = popup();
        ((CheckBox) row(pop.findViewById(R.id.recycle_view), 2).findViewById(R.id.checkbox)).setChecked(true);
        pop.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Constant.defaultPath + "/f3", SpUtils.get(setting, Constant.pathKey, ""));
        assertEquals("内部存储/Download/f3", text(setting, R.id.tv_path));

        // The picker now opens inside the stored f3. One up shows Download, and confirming with no
        // box ticked stores the folder being shown.
        setting.findViewById(R.id.btn_change).performClick();
        pop = popup();
        pop.findViewById(R.id.tv_up).performClick();
        pop.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Constant.defaultPath, SpUtils.get(setting, Constant.pathKey, ""));
    }
}
