/*
 * Plain holder for a task row read by id from BPM_TASK. It carries the subject, the process
 * definition by both id and key, the node the task is at, and its process instance.
 */
package com.lc.ibps.bpmn.persistence.entity;

public class BpmTaskPo {

    private String id;
    private String subject;
    private String procDefId;
    private String procDefKey;
    /**
     * Node of the definition the task is at.
     */
    private String nodeId;
    /**
     * Id of the BPM_INST row, which BpmInstRepository.get reads.
     */
    private String procInstId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProcDefId() {
        return procDefId;
    }

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public String getProcDefKey() {
        return procDefKey;
    }

    public void setProcDefKey(String procDefKey) {
        this.procDefKey = procDefKey;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }
}
