package com.lc.ibps.bpmn.utils;

import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

public class BpmButtonUtil {

    /**
     * The buttons of the task's node that the user, with the groups given, is shown: the node's
     * buttons.
     */
    public static List<Button> getButtons(IBpmNodeDefine nodeDefine, BpmTaskPo task, String userId, List<String> groupIds) {
        // Only the first node-properties entry is read. An empty list throws
        // IndexOutOfBoundsException.
        return nodeDefine.getNodePropertiesList().get(0).getButtons();
    }
}
