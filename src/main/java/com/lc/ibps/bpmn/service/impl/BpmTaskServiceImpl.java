/*
 * Exposes a task's executors as plain maps, built from its BPM_TASK_ASSIGN rows.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BpmTaskServiceImpl implements BpmTaskService {

    @Resource
    private BpmTaskAssignRepository bpmTaskAssignRepository;

    @Override
    public List<Map<String, String>> getUserByTask(String taskId) {
        // Stays empty, not null, for a task without executor rows.
        List<Map<String, String>> users = new ArrayList<Map<String, String>>();
        for (BpmTaskAssignPo assign : bpmTaskAssignRepository.getByTask(taskId)) {
            // A fresh mutable map per row, with keys type, partyType and id; a null field is
            // stored as a null value.
            Map<String, String> user = new HashMap<String, String>();
            user.put("type", assign.getType());
            user.put("partyType", assign.getPartyType());
            // The id key carries the executor, not the assign row's own id.
            user.put("id", assign.getExecutor());
            users.add(user);
        }
        return users;
    }
}
