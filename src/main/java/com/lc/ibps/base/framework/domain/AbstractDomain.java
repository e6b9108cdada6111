/*
 * Base of the domain services: create, update and delete go to the DAO given by the subclass. The
 * batch and delete methods call overridable hooks at fixed points so a subclass can keep caches or
 * other state in line with the rows.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.cache.MemoryCache;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.io.Serializable;
import java.util.List;

/**
 * A domain service over one kind of row: writes go through its DAO, with hooks around the batch
 * writes for a subclass to keep other state, such as the cache, in line.
 */
public abstract class AbstractDomain<PK, P> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * init runs inside this constructor, before the subclass's field initializers run, so init
     * cannot rely on fields the subclass sets in its declarations.
     */
    protected AbstractDomain() {
        init();
    }

    protected abstract void init();

    public abstract Class<P> getPoClass();

    protected abstract IDao<PK, P> getInternalDao();

    protected abstract IQueryDao<PK, P> getInternalQueryDao();

    public abstract boolean isUpdateLogOpenning();

    public abstract String getInternalCacheName();

    public abstract String getInternalType();

    public void create(P p) {
        getInternalDao().create(p);
    }

    /**
     * Each row is created one by one, then postCreateBatch runs once, after all rows have been
     * written.
     */
    public void createBatch(List<P> ps) {
        for (P p : ps) {
            create(p);
        }
        postCreateBatch(ps);
    }

    /**
     * preUpdateBatch runs before any row is written, so the hook still sees the stored values.
     */
    public void updateBatch(List<P> ps) {
        preUpdateBatch(ps);
        for (P p : ps) {
            getInternalDao().update(p);
        }
    }

    @SuppressWarnings("unchecked")
    public void deleteByIds(PK... ids) {
        // The hook gets the ids before the DAO deletes them, so the rows can still be read inside
        // it.
        preDeleteByIds(ids);
        getInternalDao().deleteByIds(ids);
    }

    /**
     * The default hooks do nothing.
     */
    public void postCreateBatch(List<P> ps) {
    }

    public void preUpdateBatch(List<P> ps) {
    }

    @SuppressWarnings("unchecked")
    public void preDeleteByIds(PK... ids) {
    }

    /**
     * Looks the cache up through AppUtil on each call, so it works only after the application
     * context has been set.
     */
    public MemoryCache getCache() {
        return AppUtil.getBean(MemoryCache.class);
    }

    public String getCacheName() {
        return getInternalCacheName();
    }
}
