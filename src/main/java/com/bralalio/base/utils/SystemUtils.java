/*
 * Answers questions about installed apps and device properties. Static helpers look up an app's
 * icon or label through PackageManager. getAppDrawable maps a fixed set of package names to
 * bundled launcher icons before falling back to the installed icon. Instance methods use the
 * PackageManager taken in the constructor, which also stores an application context in the static
 * mcontext shared by all instances. System properties are read by reflection on
 * android.os.SystemProperties, which is not public API.
 */
package com.bralalio.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bralalio.base.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtils {

    /**
     * These package names are public and non-final, so callers may reassign them at runtime;
     * getAppDrawable reads the two MOAN_ ones on each call.
     */
    public static String LAUNCHER_PACKAGE_NAME = "com.bralalio.launcher";
    public static String SETTING_PACKAGE_NAME="com.android.settings";
    public static String MOAN_SETTING_PACKAGE_NAME="settings.user.system";
    public static String MOAN_CALENDAR_PACKAGE_NAME="calendar.user.system";
    private static String[] applist = {"com.duokan.einkreader","com.tencent.weread.eink","com.zhangyue.read.iReader.eink","com.amazon.kindlefc",
    "com.jd.app.reader","com.ximalayaos.pad","com.flyersoft.moonreader","com.bralalio.browser","com.bralalio.cloudservices","calendar.user.system","com.android.calculator2","com.bralalio.appstore","com.bralalio.sdmanage","settings.user.system"};
    /**
     * Set only in the constructor; isSystemApp reads it, so an instance is ready once built.
     */
    private PackageManager packageManager;

    /**
     * Each instance overwrites the static mcontext with the application context of the one passed
     * in, so that no activity is held.
     */
    public SystemUtils(Context context) {
        packageManager = context.getPackageManager();
        mcontext = context.getApplicationContext();
    }

    /**
     * Uses the application context's PackageManager; a package that is not installed returns null
     * instead of throwing.
     */
    public static Drawable getDrawable(Context context, String packName) {
        try {
            Context ctx = context.getApplicationContext();
            PackageManager pm = ctx.getPackageManager();
            // Flags 0 asks for no extra data; only the ApplicationInfo needed by
            // getApplicationIcon is fetched.
            ApplicationInfo appInfo = pm.getApplicationInfo(packName, 0);
            return pm.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Every kind of exception is swallowed, so callers cannot tell a missing package from a found
     * app whose label equals its package name.
     */
    public static String getAppName(Context context, String pkName) {
        final PackageManager pm = context.getPackageManager();
        // 查不到时返回包名
        String appName = pkName;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(ai).toString();
        } catch (final Exception e) {
            e.getMessage();
        }
        return appName;
    }

    /**
     * pkg must be non-null, since equals is called on it; each listed package gets a bundled icon
     * chosen by exact string match.
     */
    public static Drawable getAppDrawable(Context context, String pkg) {
        if (pkg.equals("com.bralalio.browser")){
            return context.getResources().getDrawable(R.drawable.ic_launcher_app_einkbro);
        }else if (pkg.equals("com.jd.app.reader")){
            return context.getResources().getDrawable(R.drawable.ic_launcher_app_jd);
        }else if (pkg.equals("com.tencent.weread.eink")){
            return context.getResources().getDrawable(R.drawable.ic_launcher_app_wx);
        }else if (pkg.equals("com.netease.snailread.ink")){
            return context.getDrawable(R.drawable.ic_launcher_app_woniu);
        }else if (pkg.equals("com.android.email")){
            return context.getDrawable(R.drawable.ic_launcher_app_email);
        }else if(pkg.equals("com.bralalio.sdmanage")){
            return context.getDrawable(R.drawable.ic_launcher_app_filemanager);
        }else if(pkg.equals("com.bralalio.appstore")){
            return context.getDrawable(R.drawable.ic_launcher_app_appstore);
        }else if(pkg.equals("com.zhangyue.read.iReader.eink")){
            return context.getDrawable(R.drawable.ic_launcher_app_ireader);
        }else if(pkg.equals("com.bralalio.cloudservices")){
            return context.getDrawable(R.drawable.ic_launcher_app_moanzhushou);
        }else if(pkg.equals("com.android.calculator2")){
            return context.getDrawable(R.drawable.ic_launcher_app_jisuanqi);
        }else if(pkg.equals("com.duokan.einkreader")){
            return context.getDrawable(R.drawable.ic_launcher_app_duokan);
        }else if(pkg.equals("com.amazon.kindlefc")){
            return context.getDrawable(R.drawable.ic_launcher_app_kindle);
        }else if(pkg.equals(MOAN_CALENDAR_PACKAGE_NAME)){
            return context.getDrawable(R.drawable.ic_launcher_app_rili);
        }else if(pkg.equals(MOAN_SETTING_PACKAGE_NAME)){
            return context.getDrawable(R.drawable.ic_launcher_app_setting);
        }else if(pkg.equals("com.ximalayaos.pad")){
            return context.getDrawable(R.drawable.ic_launcher_app_ximalaya);
        }else if(pkg.equals("com.flyersoft.moonreader")){
            return context.getDrawable(R.drawable.ic_launcher_app_jingdu);
        }else if(pkg.equals("com.ophone.reader.ui")){
            return context.getDrawable(R.drawable.ic_launcher_app_migu);
        }else if(pkg.equals("com.baidu.wenku")){
            return context.getDrawable(R.drawable.ic_launcher_app_baiduwenku);
        }else if(pkg.equals("cnki.net.psmc")){
            return context.getDrawable(R.drawable.ic_launcher_app_zhiwang);
        }else if(pkg.equals("com.hujiang.dict")){
            return context.getDrawable(R.drawable.ic_launcher_app_hjxd);
        }else if(pkg.equals("com.baidu.student")){
            return context.getDrawable(R.drawable.ic_launcher_app_buguake);
        }else if(pkg.equals("com.hjwordgames")){
            return context.getDrawable(R.drawable.ic_launcher_app_hjkxcc);
        }else if(pkg.equals("com.shuqi.controller")){
            return context.getDrawable(R.drawable.ic_launcher_app_sqxs);
        }else if(pkg.equals("org.koreader.launcher")){
            return context.getDrawable(R.drawable.ic_launcher_app_koread);
        }else if(pkg.equals("com.fooview.android.fooview.fvfile")){
            return context.getDrawable(R.drawable.ic_launcher_app_fvfile);
        }else{
            // Packages not listed get the installed app's own icon, or null when that package is
            // absent.
            return SystemUtils.getDrawable(context, pkg);
        }
    }

    /**
     * Counts an app as system if it was preinstalled or is an update to a preinstalled app; a
     * failed lookup is logged and gives false.
     */
    private boolean isSystemApp(String pkgName) {
        boolean isSysApp = false;
        PackageInfo pInfo = null;
        try {
            pInfo = packageManager.getPackageInfo(pkgName, 0);
        } catch (Throwable t) {
            Log.w("SystemUtils", t.getMessage(), t);
        }
        if (pInfo != null) {
            // FLAG_SYSTEM is bit 0 with value 1, so comparing the masked result to 1 tests that
            // bit; for example, flags 0x81 give true.
            isSysApp = ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
            boolean isSysUpd = ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
            isSysApp = isSysApp || isSysUpd;
        }
        return isSysApp;
    }
    /**
     * Static reference that holds the application context of the one last given to the
     * constructor.
     */
    public static Context mcontext=null;
    /**
     * GET_ACTIVITIES only widens what is fetched; the result rests only on whether
     * NameNotFoundException is thrown.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Reads a system property through reflection. defaultvalue is returned when the property is not
     * set or the reflective lookup itself throws.
     */
    public static String getProp(String key,String defaultvalue){
        String parameter=defaultvalue;
        try {
            // Class.forName and getMethod run on every call, with no caching.
            Class param=Class.forName("android.os.SystemProperties");
            Method method=param.getMethod("get",String.class,String.class);
            // get is static, so the first invoke argument is ignored; the cast takes the String
            // the property call returns.
            parameter=(String)method.invoke(param,key,defaultvalue);
        }catch (ClassNotFoundException e) {
            Log.d("SystemUtils", e.getMessage());
        }catch (NoSuchMethodException e){
            Log.d("SystemUtils", e.getMessage());
        }catch (InvocationTargetException e){
            Log.d("SystemUtils", e.getMessage());
        }catch (IllegalAccessException e){
            Log.d("SystemUtils", e.getMessage());
        }
        return parameter;
    }

    /**
     * Reads ro.serialno through the one-argument SystemProperties.get; any exception is printed
     * and null is returned.
     */
    public static String getDeviceSN(){
        String sn=null;
        try {
            Class c=Class.forName("android.os.SystemProperties");
            Method get=c.getMethod("get", String.class);
            sn=(String)get.invoke(c,"ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  sn;
    }
}
