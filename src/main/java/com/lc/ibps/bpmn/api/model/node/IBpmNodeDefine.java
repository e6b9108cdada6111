package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;

import java.util.List;

public interface IBpmNodeDefine {

    String getNodeId();

    String getName();

    NodeType getType();

    /**
     * Only nodes of the same process or subprocess element are joined here.
     */
    List<IBpmNodeDefine> getIncomeNodeList();

    List<IBpmNodeDefine> getOutgoingNodeList();

    /**
     * The subprocess node holding this node, or null.
     */
    IBpmNodeDefine getParentBpmNodeDefine();

    /**
     * Its first item is the node's attributes.
     */
    List<NodeAttributes> getNodePropertiesList();
}
