/*
 * Stores the user profile as Gson JSON under the key userInfo in SpUtils and reads it back. Gson
 * turns a null userInfo into the text "null", so getUserinfo treats that, like a missing key, as
 * an empty UserInfo.
 */
package com.bralalio.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralalio.base.bean.UserInfo;

public class UserUtils {

    public static void saveUserinfo(Context context, UserInfo userInfo) {
        SpUtils.put(context, "userInfo", new Gson().toJson(userInfo));
    }

    public static void clearUserinfo(Context context) {
        SpUtils.remove(context, "userInfo");
    }

    public static UserInfo getUserinfo(Context context) {
        String userInfoJson = (String) SpUtils.get(context, "userInfo", "");
        if ("null".equals(userInfoJson) || TextUtils.isEmpty(userInfoJson)) {
            return new UserInfo();
        }
        return new Gson().fromJson(userInfoJson, UserInfo.class);
    }

}
