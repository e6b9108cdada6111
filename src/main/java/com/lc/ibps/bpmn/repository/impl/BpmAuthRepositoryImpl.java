/*
 * Builds a user's granted definition keys into one quoted, comma-joined string read from BPM_AUTH
 * over JDBC.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.repository.BpmAuthRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmAuthRepositoryImpl implements BpmAuthRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public Map<String, Object> getActRightByUserId(String userId, String rightType, boolean firstFlag, boolean secondFlag) {
        // Gives one key per BPM_AUTH row matching both the user and the right type; duplicate keys
        // are kept.
        List<String> defKeys = jdbcTemplate.queryForList("SELECT DEF_KEY_ FROM BPM_AUTH WHERE USER_ID_ = ? AND RIGHT_TYPE_ = ?", String.class, userId, rightType);
        Map<String, Object> actRight = new HashMap<String, Object>();
        // Keys leave and trip give 'leave','trip'; with no rows the joined value is empty.
        actRight.put("authIds", defKeys.stream().map(key -> "'" + key + "'").collect(Collectors.joining(",")));
        return actRight;
    }
}
