/*
 * Robolectric tests of how the app starts and signs in. Without a saved token the login screen
 * loads AUTHORIZE and stays open, and with one it forwards to main and finishes. A full sign-in is
 * driven by hand against the local server: the authorize URL's redirect carries a fresh code, the
 * WebView client exchanges it for a token, and main then lists the account root. A code the server
 * never issued ends in a toast of 登录失败 with no token saved.
 */
package com.bralalio.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bralalio.base.utils.TokenUtils;
import com.bralalio.netdisk.login.BaiduLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    /**
     * The exact URL the login WebView must load: the code flow with redirect oob and scopes basic
     * and netdisk. SettingTest reuses it after logout.
     */
    static final String AUTHORIZE = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&client_id=YOUR_APP_KEY&redirect_uri=oob&scope=basic,netdisk&display=mobile";

    @Test
    public void withoutTokenTheLoginPageLoadsTheAuthorizeUrl() {
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        assertEquals(AUTHORIZE, shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withSavedTokenMainOpens() throws Exception {
        // The token is saved before the activity is built, so the check in its creation already
        // sees it.
        saveToken();
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginExchangesTheCodeAndShowsTheRoot() throws Exception {
        // The only file in disk's root, so after sign-in main's list must hold exactly notes.txt.
        write(new File(disk, "notes.txt"), "n");
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        WebView webView = login.findViewById(R.id.webview);
        // Robolectric's WebView loads nothing, so the test fetches the authorize URL itself and
        // takes the 302 Location, a login_success URL with a fresh code, as the redirect the page
        // would have made.
        String redirect = get(shadowOf(webView).getLastLoadedUrl()).getHeaderField("Location");
        // True means the client handles the login_success URL itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        // The code-for-token exchange finishes asynchronously, so the test polls until the
        // activity finishes after it.
        waitFor(login::isFinishing);
        assertNotNull(TokenUtils.getToken(login).getAccess_token());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The root listing also arrives asynchronously, so the test polls until it equals the one
        // expected name.
        waitFor(() -> texts(main.findViewById(R.id.recycle_view), R.id.tv_filename).equals(Arrays.asList("notes.txt")));
    }

    @Test
    public void aRefusedCodeToastsAndStays() throws Exception {
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        WebView webView = login.findViewById(R.id.webview);
        // The server never issued this code, so its token endpoint answers 400 invalid_grant.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://openapi.baidu.com/oauth/2.0/login_success?code=forged");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(TokenUtils.getToken(login).getAccess_token());
    }
}
