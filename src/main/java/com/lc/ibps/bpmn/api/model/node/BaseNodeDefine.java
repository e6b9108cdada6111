/*
 * Node definition whose id, name, type and attributes are fixed at construction. The reader fills
 * the link lists and the parent afterward. The getters return the live lists, so anything added
 * through them changes the node itself.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;

import java.util.ArrayList;
import java.util.List;

public class BaseNodeDefine implements IBpmNodeDefine {

    private final String nodeId;
    private final String name;
    private final NodeType type;
    private final List<IBpmNodeDefine> incomeNodeList = new ArrayList<IBpmNodeDefine>();
    private final List<IBpmNodeDefine> outgoingNodeList = new ArrayList<IBpmNodeDefine>();
    private final List<NodeAttributes> nodePropertiesList = new ArrayList<NodeAttributes>();
    /**
     * Stays null for nodes directly under the process; the reader sets it to the enclosing
     * subprocess for nodes read inside one.
     */
    private IBpmNodeDefine parentBpmNodeDefine;

    public BaseNodeDefine(String nodeId, String name, NodeType type, NodeAttributes attributes) {
        this.nodeId = nodeId;
        this.name = name;
        this.type = type;
        // The given attributes become the first item of the list, which is where IBpmNodeDefine
        // says they are found.
        nodePropertiesList.add(attributes);
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NodeType getType() {
        return type;
    }

    @Override
    public List<IBpmNodeDefine> getIncomeNodeList() {
        // For each sequence flow the reader adds the source here and the target to the source's
        // outgoing list, so the two lists mirror each other.
        return incomeNodeList;
    }

    @Override
    public List<IBpmNodeDefine> getOutgoingNodeList() {
        return outgoingNodeList;
    }

    @Override
    public IBpmNodeDefine getParentBpmNodeDefine() {
        return parentBpmNodeDefine;
    }

    public void setParentBpmNodeDefine(IBpmNodeDefine parentBpmNodeDefine) {
        this.parentBpmNodeDefine = parentBpmNodeDefine;
    }

    @Override
    public List<NodeAttributes> getNodePropertiesList() {
        return nodePropertiesList;
    }
}
