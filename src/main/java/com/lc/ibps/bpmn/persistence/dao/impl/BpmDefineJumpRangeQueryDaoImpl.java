/*
 * Reads jump range rows with JdbcTemplate and maps them to entities through PoRowMapper.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.PoRowMapper;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineJumpRangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineJumpRangeQueryDaoImpl implements BpmDefineJumpRangeQueryDao {

    /**
     * The mapper fills each field from the column of the same name in capitals with an underscore
     * appended, so NODE_ID_ fills nodeId.
     */
    private static final PoRowMapper<BpmDefineJumpRangePo> MAPPER = new PoRowMapper<BpmDefineJumpRangePo>(BpmDefineJumpRangePo.class);

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<BpmDefineJumpRangePo> findByIds(List<String> ids) {
        DefaultQueryFilter queryFilter = new DefaultQueryFilter();
        // Adds one placeholder per id; for example, ids a and b give WHERE ID_ IN (?, ?) with a
        // and b bound.
        queryFilter.addFilterWithRealValue("ID_", ids, ids, QueryOP.IN);
        return jdbcTemplate.query("SELECT * FROM BPM_DEFINE_JUMP_RANGE" + queryFilter.getWhereSql(), MAPPER, queryFilter.getParams());
    }

    @Override
    public List<BpmDefineJumpRangePo> findByDefId(String defId) {
        // Returns every row of the definition, or an empty list when there are none.
        return jdbcTemplate.query("SELECT * FROM BPM_DEFINE_JUMP_RANGE WHERE DEF_ID_ = ?", MAPPER, defId);
    }
}
