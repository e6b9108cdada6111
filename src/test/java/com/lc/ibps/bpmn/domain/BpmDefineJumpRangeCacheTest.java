/*
 * Checks, with the jump range cache switched on, that creating a definition's ranges caches each
 * new row under its definition and node key. It also checks that updating or deleting a row evicts
 * only that row's entry.
 */
package com.lc.ibps.bpmn.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lc.ibps.base.framework.cache.MemoryCache;
import com.lc.ibps.bpmn.BpmApplication;
import com.lc.ibps.bpmn.TestData;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineJumpRangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = BpmApplication.class,
        properties = "cache.com.lc.ibps.bpmn.repository.impl.BpmDefineJumpRangeRepositoryImpl.enabled=true")
class BpmDefineJumpRangeCacheTest {

    @Autowired
    BpmDefineJumpRange bpmDefineJumpRange;
    @Autowired
    BpmDefineJumpRangeQueryDao queryDao;
    @Autowired
    MemoryCache cache;

    /**
     * Reads the cache under the same key the domain builds for rows: the definition id cached plus
     * a node id.
     */
    Object cached(String nodeId) {
        return cache.get(bpmDefineJumpRange.getCacheName(), BpmDefineJumpRange.createPkString("cached", nodeId));
    }

    @Test
    void newRowsAreCachedAndUpdatesAndDeletesEvictThem() throws IOException {
        bpmDefineJumpRange.createJumpRange("cached", TestData.xml("leave"));
        List<BpmDefineJumpRangePo> rows = queryDao.findByDefId("cached");
        assertEquals("t1", ((BpmDefineJumpRangePo) cached("t1")).getNodeId());
        assertEquals("t4", ((BpmDefineJumpRangePo) cached("t4")).getNodeId());

        // Updates only the first stored row; rows come in DAO order, so the asserts use their node
        // ids rather than t1 or t4.
        bpmDefineJumpRange.updateBatch(rows.subList(0, 1));
        assertNull(cached(rows.get(0).getNodeId()));
        assertEquals(rows.get(1).getNodeId(), ((BpmDefineJumpRangePo) cached(rows.get(1).getNodeId())).getNodeId());

        // Deleting by row id must still evict the entry kept under the node key.
        bpmDefineJumpRange.deleteByIds(rows.get(1).getId());
        assertNull(cached(rows.get(1).getNodeId()));
    }
}
