/*
 * Writes jump range rows to BPM_DEFINE_JUMP_RANGE with JdbcTemplate, binding every value as a
 * parameter.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.bpmn.persistence.dao.BpmDefineJumpRangeDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineJumpRangePo;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineJumpRangeDaoImpl implements BpmDefineJumpRangeDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public void create(BpmDefineJumpRangePo po) {
        // The values are bound in the column order of the statement, with ID_ last; the caller
        // sets the id beforehand.
        jdbcTemplate.update("INSERT INTO BPM_DEFINE_JUMP_RANGE (DEF_ID_, NODE_ID_, JUMP_RANGE_, REJECT_JUMP_RANGE_, ID_) VALUES (?, ?, ?, ?, ?)",
                po.getDefId(), po.getNodeId(), po.getJumpRange(), po.getRejectJumpRange(), po.getId());
    }

    @Override
    public void update(BpmDefineJumpRangePo po) {
        // Rewrites every column of the row with the given ID_; an unknown id changes no row and
        // raises no error.
        jdbcTemplate.update("UPDATE BPM_DEFINE_JUMP_RANGE SET DEF_ID_ = ?, NODE_ID_ = ?, JUMP_RANGE_ = ?, REJECT_JUMP_RANGE_ = ? WHERE ID_ = ?",
                po.getDefId(), po.getNodeId(), po.getJumpRange(), po.getRejectJumpRange(), po.getId());
    }

    @Override
    public void deleteByIds(String... ids) {
        // Runs one DELETE per id, so an empty array deletes nothing.
        for (String id : ids) {
            jdbcTemplate.update("DELETE FROM BPM_DEFINE_JUMP_RANGE WHERE ID_ = ?", id);
        }
    }
}
