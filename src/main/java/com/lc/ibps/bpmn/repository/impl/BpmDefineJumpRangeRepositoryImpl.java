/*
 * Serves jump range rows through the query DAO and evicts cached rows from the shared memory
 * cache. Two property flags are exposed for other code to consult; neither lookup method here
 * reads the cache or the flags.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.cache.MemoryCache;
import com.lc.ibps.bpmn.domain.BpmDefineJumpRange;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineJumpRangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;
import com.lc.ibps.bpmn.repository.BpmDefineJumpRangeRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineJumpRangeRepositoryImpl implements BpmDefineJumpRangeRepository {

    /**
     * Off unless the property is set; the cache test sets it to true.
     */
    @Value("${cache.com.lc.ibps.bpmn.repository.impl.BpmDefineJumpRangeRepositoryImpl.enabled:false}")
    private boolean cacheOpenning;

    @Value("${cache.com.lc.ibps.bpmn.repository.impl.BpmDefineJumpRangeRepositoryImpl.skip:false}")
    private boolean skipCache;

    @Resource
    private BpmDefineJumpRangeQueryDao bpmDefineJumpRangeQueryDao;
    @Resource
    private MemoryCache cache;

    @Override
    public List<BpmDefineJumpRangePo> findByDefId(String defId) {
        return bpmDefineJumpRangeQueryDao.findByDefId(defId);
    }

    @Override
    public List<BpmDefineJumpRangePo> findByIds(List<String> ids) {
        return bpmDefineJumpRangeQueryDao.findByIds(ids);
    }

    @Override
    public boolean isCacheOpenning() {
        return cacheOpenning;
    }

    @Override
    public boolean isSkipCache() {
        return skipCache;
    }

    @Override
    public String getPKString(String pk) {
        return pk;
    }

    /**
     * Removes the key from the region the domain writes new rows to.
     */
    @Override
    public void evict(String key) {
        // The region name comes from the BpmDefineJumpRange bean, fetched on each call.
        // getPKString returns the key unchanged, so the caller must pass the exact string the
        // entry was stored under.
        cache.delete(AppUtil.getBean(BpmDefineJumpRange.class).getCacheName(), getPKString(key));
    }
}
