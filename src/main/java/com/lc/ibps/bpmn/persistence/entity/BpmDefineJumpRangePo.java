package com.lc.ibps.bpmn.persistence.entity;

/**
 * A task's jump range (the nodes it may jump to when approving) and reject range, each a comma-joined list of node ids.
 */
public class BpmDefineJumpRangePo {

    /**
     * id keys the row for update and delete, and defId with nodeId places it.
     */
    private String id;
    private String defId;
    private String nodeId;
    /**
     * These values are kept as stored; nothing here splits or checks the ids.
     */
    private String jumpRange;
    private String rejectJumpRange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDefId() {
        return defId;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getJumpRange() {
        return jumpRange;
    }

    public void setJumpRange(String jumpRange) {
        this.jumpRange = jumpRange;
    }

    public String getRejectJumpRange() {
        return rejectJumpRange;
    }

    public void setRejectJumpRange(String rejectJumpRange) {
        this.rejectJumpRange = rejectJumpRange;
    }
}
