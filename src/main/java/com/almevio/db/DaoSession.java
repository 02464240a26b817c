/*
 * Builds one DAO per entity from the master's config map. Each config is cloned, so this session's
 * identity scope is its own, and the caller's scope type is set on the clone before the DAO is
 * made. registerDao then maps each entity class to its DAO so that the base session's generic
 * calls route by class; SavedItem goes to StickerDao and LocalResource goes to TemplateDao.
 */
package com.almevio.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of the schema, with one identity scope per DAO. Written the way greenDAO's
 * generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig stickerDaoConfig;
    private final DaoConfig filterDaoConfig;
    private final DaoConfig templateDaoConfig;

    private final StickerDao stickerDao;
    private final FilterDao filterDao;
    private final TemplateDao templateDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the DAO class was not registered in DaoMaster, get returns null and clone throws a
        // NullPointerException.
        stickerDaoConfig = daoConfigMap.get(StickerDao.class).clone();
        stickerDaoConfig.initIdentityScope(type);

        filterDaoConfig = daoConfigMap.get(FilterDao.class).clone();
        filterDaoConfig.initIdentityScope(type);

        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        stickerDao = new StickerDao(stickerDaoConfig, this);
        filterDao = new FilterDao(filterDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);

        // Calls that take an entity find the DAO through this mapping, so each entity class must
        // be registered exactly once.
        registerDao(SavedItem.class, stickerDao);
        registerDao(Filter.class, filterDao);
        registerDao(LocalResource.class, templateDao);
    }

    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public FilterDao getFilterDao() {
        return filterDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

}
