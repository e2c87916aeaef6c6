/*
 * Holds one database session that serves DownloadedFile entities through a DownloadedFileDao. The
 * constructor clones that DAO's configuration and gives the copy its own identity scope. It then
 * registers the DAO, so the session's generic calls by entity class, such as delete, update and
 * loadAll, reach it.
 */
package com.bralalio.netdisk.greendao;

import com.bralalio.netdisk.https.bean.DownloadedFile;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DownloadedFileDao downloadedFileDao;

    private final DaoConfig downloadedFileDaoConfig;

    public DaoSession(Database db,
                      IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>,
                              DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same config map.
        downloadedFileDaoConfig = daoConfigMap.get(DownloadedFileDao.class).clone();
        downloadedFileDaoConfig.initIdentityScope(type);

        downloadedFileDao = new DownloadedFileDao(downloadedFileDaoConfig, this);
        registerDao(DownloadedFile.class, downloadedFileDao);
    }

    public void clear() {
        // Empties the cached entities, so later loads read from the database again.
        downloadedFileDaoConfig.clearIdentityScope();
    }

    public DownloadedFileDao getDownloadedFileDao() {
        return downloadedFileDao;
    }

}
