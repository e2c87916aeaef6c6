/*
 * Checks MainActivity's browsing of the server's disk: paging the root six rows at a time, opening
 * a folder and going back, and the press-twice exit. It also checks listing again after the server
 * drops its tokens, which makes the app refresh and save a new token pair.
 */
package com.bralalio.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.bean.Token;
import com.bralalio.base.utils.TokenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainListTest extends AppTest {
    @Test
    public void theRootListsInPagesOfSix() throws Exception {
        for (String name : "a b c d e f g h".split(" ")) {
            write(new File(disk, name + ".txt"), name);
        }
        // Eight files give two pages, six rows and then two, with the indicator reading
        // page/pages.
        MainActivity main = openMain(6);
        RecyclerView list = main.findViewById(R.id.recycle_view);
        assertEquals("1/2", text(main, R.id.tv_num_loca));
        main.findViewById(R.id.im_next).performClick();
        assertEquals(Arrays.asList("g.txt", "h.txt"), texts(list, R.id.tv_filename));
        assertEquals("2/2", text(main, R.id.tv_num_loca));
        // Next on the last page stays there, and previous returns to the first six.
        main.findViewById(R.id.im_next).performClick();
        assertEquals("2/2", text(main, R.id.tv_num_loca));
        main.findViewById(R.id.im_priv).performClick();
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt", "d.txt", "e.txt", "f.txt"), texts(list, R.id.tv_filename));
        assertEquals("1/2", text(main, R.id.tv_num_loca));
    }

    @Test
    public void aFolderOpensAndBackReturnsThenExits() throws Exception {
        write(new File(disk, "docs/inner.txt"), "i");
        write(new File(disk, "top.txt"), "t");
        MainActivity main = openMain(2);
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // Row 0 is the docs folder, listed before top.txt. Opening it shows its content and sets
        // the title to its name.
        row(list, 0).performClick();
        waitFor(() -> texts(list, R.id.tv_filename).equals(Arrays.asList("inner.txt")));
        assertEquals("docs", text(main, R.id.tv_title));
        main.onBackPressed();
        waitFor(() -> texts(list, R.id.tv_filename).equals(Arrays.asList("docs", "top.txt")));
        assertEquals("百度网盘", text(main, R.id.tv_title));
        // At the root, the first back press only toasts a press-again-to-exit hint; the second
        // finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDroppedTokenIsRefreshedAndTheRootListed() throws Exception {
        write(new File(disk, "a.txt"), "a");
        write(new File(disk, "docs/inner.txt"), "i");
        Token old = saveToken();
        // dropTokens makes the server reject the saved token, so the first listing must refresh
        // it. Both the access and refresh tokens are replaced and saved.
        server.dropTokens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        waitFor(() -> texts(list, R.id.tv_filename).equals(Arrays.asList("a.txt", "docs")));
        Token saved = TokenUtils.getToken(main);
        assertNotEquals(old.getAccess_token(), saved.getAccess_token());
        assertNotEquals(old.getRefresh_token(), saved.getRefresh_token());
        // dropped again while browsing: opening a folder refreshes the token and lists that folder
        server.dropTokens();
        row(list, 1).performClick();
        waitFor(() -> texts(list, R.id.tv_filename).equals(Arrays.asList("inner.txt")));
        assertNotEquals(saved.getAccess_token(), TokenUtils.getToken(main).getAccess_token());
        assertEquals("docs", text(main, R.id.tv_title));
    }
}
