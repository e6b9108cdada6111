/*
 * Lists shift executor rows matching a query filter, whose where clause and parameters pick the
 * rows.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import java.util.List;

public interface BpmTaskChangeAssignRepository {

    List<BpmTaskChangeAssignPo> query(DefaultQueryFilter queryFilter);
}
