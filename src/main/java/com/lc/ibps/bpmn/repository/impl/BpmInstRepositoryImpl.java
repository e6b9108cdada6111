/*
 * Reads process instance rows from BPM_INST over JDBC.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.db.PoRowMapper;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmInstRepositoryImpl implements BpmInstRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public BpmInstPo get(String id) {
        // PoRowMapper builds each row into a BpmInstPo. singleResult turns an empty result into
        // null and throws if more than one row shares the id.
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT * FROM BPM_INST WHERE ID_ = ?", new PoRowMapper<BpmInstPo>(BpmInstPo.class), id));
    }
}
