/*
 * Queries BPM_TASK_CHANGE_ASSIGN with the conditions a DefaultQueryFilter supplies.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.db.PoRowMapper;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskChangeAssignRepositoryImpl implements BpmTaskChangeAssignRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<BpmTaskChangeAssignPo> query(DefaultQueryFilter queryFilter) {
        // The filter's where text is appended straight after the table name with no space, so it
        // must begin with its own space or be empty. Its parameters bind in the order of its
        // placeholders.
        return jdbcTemplate.query("SELECT * FROM BPM_TASK_CHANGE_ASSIGN" + queryFilter.getWhereSql(),
                new PoRowMapper<BpmTaskChangeAssignPo>(BpmTaskChangeAssignPo.class), queryFilter.getParams());
    }
}
