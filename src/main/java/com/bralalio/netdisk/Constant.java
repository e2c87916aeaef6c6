/*
 * Shared constants: client credentials sent by the token refresh, the external-storage root and a
 * default download folder under it, preference keys for the chosen folder and the use-default
 * flag, a broadcast action, and three mutable int settings.
 */
package com.bralalio.netdisk;

import android.os.Environment;

public class Constant {
    public static final String AppKey = "YOUR_APP_KEY";

    public static final String SignKey = "YOUR_SIGN_KEY";

    public static final String SecretKey = "YOUR_SECRET_KEY";

    public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String defaultPath = basePath + "/Download";

    public static final String pathKey = "storagepath";

    public static final String useDefaultPath = "usedefaultpath";

    public static final String refresh = "refresh_downloading";

    public static int pathPageSize = 6;

    public static int mainPageSize = 6;

    public static int itemHeight = 0;//实际的item-height

}
