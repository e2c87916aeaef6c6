package com.bralalio.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralalio.base.bean.Token;

/**
 * Persists the Token as JSON under the "token" key in SpUtils.
 */
public class TokenUtils {

    public static void saveToken(Context context, Token token) {
        SpUtils.put(context, "token", new Gson().toJson(token));
    }

    public static void clearToken(Context context) {
        SpUtils.remove(context, "token");
    }

    /**
     * Never returns null when nothing, or a null token, is saved; an empty Token is returned instead.
     */
    public static Token getToken(Context context) {
        String tokenJson = (String) SpUtils.get(context, "token", "");
        if (!TextUtils.isEmpty(tokenJson) && !"null".equals(tokenJson)) {
            return new Gson().fromJson(tokenJson, Token.class);
        }
        return new Token();
    }

}
