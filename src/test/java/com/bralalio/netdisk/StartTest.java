package com.bralalio.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bralalio.base.bean.Token;
import com.bralalio.base.utils.TokenUtils;
import com.bralalio.netdisk.login.BaiduLoginActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String AUTHORIZE = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&client_id=YOUR_APP_KEY&redirect_uri=oob&scope=basic,netdisk&display=mobile";

    @Test
    public void withoutTokenTheLoginPageLoadsTheAuthorizeUrl() {
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        assertEquals(AUTHORIZE, shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withSavedTokenMainOpens() {
        TokenUtils.saveToken(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"access_token\":\"saved\"}", Token.class));
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
