package com.bralalio.netdisk.greendao;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @Description: greendao管理类.
 */

public class GreenDaoManager {
    private static final String TAG = GreenDaoManager.class.getSimpleName();
    private static final String DB_NAME = "dl_file";//数据库名称

    /**
     * Created eagerly. The master, session and helper are static, so every caller shares one
     * database and session.
     */
    private static volatile GreenDaoManager manager = new GreenDaoManager();
    private static DaoMaster sDaoMaster;
    private static DaoSession sDaoSession;
    private Context context;
    private static DaoMaster.DevOpenHelper sHelper;

    public static GreenDaoManager getInstance() {

        return manager;
    }

    //关闭数据库连接
    public void closeConnection(){
        closeHelper();
        closeDaoSession();
    }
    //关闭数据库Helper
    public void closeHelper() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
            // The master's database is closed with it: the next getDaoMaster opens it again.
            sDaoMaster = null;
        }
    }
    //关闭数据库被管理者
    public void closeDaoSession() {
        if (sDaoSession != null) {
            // Only the session's cache is emptied. sDaoMaster stays, so the next getDaoSession
            // builds a new session on the same database.
            sDaoSession.clear();
            sDaoSession = null;
        }
    }
    //打开Debug开关
    public void setDebug() {
        // Turns on SQL and bound-value logging for all query builders globally; nothing here turns
        // it off again.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * 获取DaoMaster
     * @return DaoMaster
     */
    public DaoMaster getDaoMaster() {
        // The database opens on first call and needs init(context) to have run before. The helper
        // is kept in sHelper, so that closeHelper closes the database.
        if (sDaoMaster == null) {
            sHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            sDaoMaster = new DaoMaster(sHelper.getWritableDatabase());
        }
        return sDaoMaster;
    }

    /**
     * 获取数据库管理者
     * @return DaoSession
     */
    public DaoSession getDaoSession() {
        if (sDaoSession == null) {
            if (sDaoMaster == null) {
                sDaoMaster = getDaoMaster();
            }
            // A session is created once and reused until closeDaoSession clears it.
            sDaoSession = sDaoMaster.newSession();
        }
        return sDaoSession;
    }

    /**
     * 初始化数据库
     * @param context
     */
    public void init(Context context) {
        this.context = context;
    }
}
