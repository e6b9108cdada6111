package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;

import java.util.List;

public interface BpmDefineJumpRangeRepository {

    List<BpmDefineJumpRangePo> findByDefId(String defId);

    List<BpmDefineJumpRangePo> findByIds(List<String> ids);

    /**
     * Both flags come from configuration and default to false when the property is absent.
     */
    boolean isCacheOpenning();

    boolean isSkipCache();

    /**
     * The cache key of a primary key.
     */
    String getPKString(String pk);

    /**
     * Removes the key from the cache.
     */
    void evict(String key);
}
