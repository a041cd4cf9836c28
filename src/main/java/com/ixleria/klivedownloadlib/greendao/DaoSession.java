/*
 * Holds the one DAO for download entities within a session. The constructor clones the master's
 * shared config, gives the clone the requested identity scope, and registers the DAO under
 * LiveDownloadEntity so that generic session calls can find it.
 */
package com.ixleria.klivedownloadlib.greendao;

import java.util.Map;

import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final KLiveDownloadEntityDao entityDao;

    private final DaoConfig daoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session instead of sharing it through the master's
        // map.
        daoConfig = daoConfigMap.get(KLiveDownloadEntityDao.class).clone();
        daoConfig.initIdentityScope(type);

        entityDao = new KLiveDownloadEntityDao(daoConfig, this);

        registerDao(LiveDownloadEntity.class, entityDao);
    }
    
    public KLiveDownloadEntityDao getKLiveDownloadEntityDao() {
        return entityDao;
    }

}
