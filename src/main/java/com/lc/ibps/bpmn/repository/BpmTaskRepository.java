/*
 * Lookup of one task row by its id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

public interface BpmTaskRepository {

    BpmTaskPo get(String id);
}
