package com.lc.ibps.bpmn.api.service;

import java.util.List;
import java.util.Map;

public interface BpmTaskService {

    /**
     * The task's executors, one map per assignment: type, partyType and id.
     */
    List<Map<String, String>> getUserByTask(String taskId);
}
