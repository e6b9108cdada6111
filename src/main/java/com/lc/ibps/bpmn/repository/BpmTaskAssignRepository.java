/*
 * Lists the executor rows assigned to one task, by task id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

public interface BpmTaskAssignRepository {

    List<BpmTaskAssignPo> getByTask(String taskId);
}
