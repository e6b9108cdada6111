package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.HashSet;
import java.util.Set;

public class BpmUtil {

    /**
     * The id of the parallel or inclusive split gateway whose region holds the node, else null.
     * The walk goes back along each node's first incoming flow: a gateway with one incoming flow
     * is a split, any other a join; each join passed must be matched by a split before the
     * answer.
     */
    public static String readBetweenParallelOrInclusiveGateway(String defId, String nodeId) {
        IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNode(defId, nodeId);
        // A node met twice means the flows loop. Returning null then keeps the walk finite.
        Set<String> seen = new HashSet<String>();
        // Counts the joins passed but not yet matched. For example, behind one join and then two
        // splits, the first split closes the join and the second is returned.
        int level = 0;
        while (!node.getIncomeNodeList().isEmpty()) {
            node = node.getIncomeNodeList().get(0);
            // Reaching the start event means no split encloses the node.
            if (node.getType() == NodeType.START || !seen.add(node.getNodeId())) {
                return null;
            }
            if (node.getType() == NodeType.PARALLELGATEWAY || node.getType() == NodeType.INCLUSIVEGATEWAY) {
                if (node.getIncomeNodeList().size() != 1) {
                    level++;
                } else if (level == 0) {
                    return node.getNodeId();
                } else {
                    level--;
                }
            }
        }
        return null;
    }
}
