/*
 * Lists who a task has been shifted to, by joining shift executor rows to their shifts.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskChangeRepositoryImpl implements BpmTaskChangeRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<Map<String, String>> findUserByTask(String taskId, String status) {
        // Each row becomes an immutable one-entry map from id to the executor; an executor named
        // in two matching rows is listed twice.
        return jdbcTemplate.query("SELECT a.EXECUTOR_ FROM BPM_TASK_CHANGE_ASSIGN a JOIN BPM_TASK_CHANGE c ON a.TASK_CHANGE_ID_ = c.ID_"
                + " WHERE c.TASK_ID_ = ? AND a.ASSIGN_STATUS_ = ?", (rs, i) -> Collections.singletonMap("id", rs.getString(1)), taskId, status);
    }
}
