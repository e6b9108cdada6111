/*
 * Reads a task's executor rows from BPM_TASK_ASSIGN over JDBC.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.db.PoRowMapper;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskAssignRepositoryImpl implements BpmTaskAssignRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<BpmTaskAssignPo> getByTask(String taskId) {
        // Returns every matching row in the order the database gives, or an empty list when the
        // task has none; no row is merged or checked for duplicates.
        return jdbcTemplate.query("SELECT * FROM BPM_TASK_ASSIGN WHERE TASK_ID_ = ?", new PoRowMapper<BpmTaskAssignPo>(BpmTaskAssignPo.class), taskId);
    }
}
