/*
 * Gets an OAuth token for the user, then opens MainActivity. initData either takes the saved-token
 * shortcut or loads the authorize page. The WebViewClient catches the redirect holding the code,
 * and getToken trades that code for a token over HttpUtils. Only a parsed, non-empty access token
 * is saved and followed by startMain.
 */
package com.bralalio.netdisk.login;

import static com.bralalio.netdisk.Constant.AppKey;
import static com.bralalio.netdisk.Constant.SecretKey;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralalio.base.bean.Token;
import com.bralalio.base.http.HttpUtils;
import com.bralalio.base.utils.TokenUtils;
import com.bralalio.netdisk.BaseActivity;
import com.bralalio.netdisk.MainActivity;
import com.bralalio.netdisk.R;
import com.google.gson.Gson;

/**
 * The launcher. With a saved token it goes straight to MainActivity; else it signs in with the
 * OAuth code flow in a WebView and exchanges the code for a token.
 */
public class BaiduLoginActivity extends BaseActivity {
    static final String TAG = BaiduLoginActivity.class.getSimpleName();

    WebView webView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The sign-in page ends by redirecting to a url that carries the code.
                if (url.contains("code=")) {
                    // getQueryParameter returns the decoded value. Returning true keeps the
                    // WebView from loading the redirect itself.
                    getToken(Uri.parse(url).getQueryParameter("code"));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Reads webView, so initView must run before this.
        if (!TextUtils.isEmpty(TokenUtils.getToken(this).getAccess_token())) {
            startMain();
            return;
        }
        // The oob redirect_uri must match the one getToken sends, since the token endpoint checks
        // it against the authorize request.
        webView.loadUrl("https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&client_id=" + AppKey + "&redirect_uri=oob&scope=basic,netdisk&display=mobile");
    }

    void getToken(String code) {
        HttpUtils.doGet("https://openapi.baidu.com/oauth/2.0/token?grant_type=authorization_code&code=" + code + "&client_id=" + AppKey + "&client_secret=" + SecretKey + "&redirect_uri=oob", (isSuccess, bean, url, resultStr) -> {
            // 响应中含有令牌，不写入日志
            Log.d(TAG, "getToken: " + isSuccess);
            // A failed request leaves token null, so it falls into the same branch as an empty
            // access_token.
            Token token = isSuccess ? new Gson().fromJson(resultStr, Token.class) : null;
            if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                TokenUtils.saveToken(this, token);
                // The listener runs on OkHttp's thread, so starting the activity is posted to the
                // UI thread.
                runOnUI(this::startMain);
            } else {
                toastMsg("登录失败");
            }
        });
    }

    void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so pressing back in MainActivity does not return
        // here.
        finish();
    }
}
