/*
 * Reads task rows from BPM_TASK over JDBC.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.db.PoRowMapper;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskRepositoryImpl implements BpmTaskRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public BpmTaskPo get(String id) {
        // Returns null when no row has the id; if more than one row has it, singleResult throws
        // rather than picking one. PoRowMapper builds each row into a BpmTaskPo.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM BPM_TASK WHERE ID_ = ?", new PoRowMapper<BpmTaskPo>(BpmTaskPo.class), id));
    }
}
