/*
 * Wraps the shared GreenDaoManager with insert, update, delete and load calls for DownloadedFile
 * rows. Each call asks the manager for its session, which opens the database on first use, so the
 * constructor must store a context first. The delete and update calls catch any exception, print
 * it and return false. Insert and load let exceptions reach the caller.
 */
package com.bralalio.netdisk.greendao;

import android.content.Context;

import com.bralalio.netdisk.https.bean.DownloadedFile;

import java.util.List;

public class DledFileDaoUtil {
    private static final String TAG = DledFileDaoUtil.class.getSimpleName();
    private GreenDaoManager mManager;

    public DledFileDaoUtil(Context context) {
        // Every instance shares the one manager, and each construction replaces the context that
        // manager keeps.
        mManager = GreenDaoManager.getInstance();
        mManager.init(context);
    }

    public boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(DownloadedFile.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteDlFileEntry(DownloadedFile downloadedFile) {
        boolean flag = false;
        try {
            mManager.getDaoSession().delete(downloadedFile);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean insertDlFileEntry(DownloadedFile downloadedFile) {
        long ret = mManager.getDaoSession().getDownloadedFileDao().insert(downloadedFile);
        // insert returns the new row id, so -1 means no row was written.
        return ret != -1;
    }

    public List<DownloadedFile> queryAllDlFileEntry() {
        return mManager.getDaoSession().loadAll(DownloadedFile.class);
    }

    public boolean updateDlFileEntry(DownloadedFile downloadedFile) {
        boolean flag = false;
        try {
            mManager.getDaoSession().update(downloadedFile);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
