/*
 * Lookup of one process instance row by its id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

public interface BpmInstRepository {

    BpmInstPo get(String id);
}
