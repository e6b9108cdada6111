package com.lc.ibps.bpmn.repository;

import java.util.List;
import java.util.Map;

/**
 * Shift lookups here are keyed by task rather than by shift id.
 */
public interface BpmTaskChangeRepository {

    /**
     * The executors of the task's shifts whose assign status is the one given, each a map with id.
     */
    List<Map<String, String>> findUserByTask(String taskId, String status);
}
