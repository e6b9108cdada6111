package com.lc.ibps.bpmn.repository;

import java.util.Map;

/**
 * Rights are granted per user and right type, and are read back as definition keys.
 */
public interface BpmAuthRepository {

    /**
     * The definitions the user holds the right on: authIds, their keys each in single quotes,
     * joined by commas. Callers pass the flags as true, false, the one form read here.
     */
    Map<String, Object> getActRightByUserId(String userId, String rightType, boolean firstFlag, boolean secondFlag);
}
