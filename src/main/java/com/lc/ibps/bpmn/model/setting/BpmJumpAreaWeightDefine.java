package com.lc.ibps.bpmn.model.setting;

/**
 * The area weight of a node: nodes of the same weight share a jump area.
 */
public class BpmJumpAreaWeightDefine {

    private final String nodeId;
    private final int jumpWeight;

    public BpmJumpAreaWeightDefine(String nodeId, int jumpWeight) {
        this.nodeId = nodeId;
        this.jumpWeight = jumpWeight;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getJumpWeight() {
        return jumpWeight;
    }
}
