/*
 * Plain holder for one executor row of a task. Its repository reads it from BPM_TASK_ASSIGN, and
 * the task service turns it into a user map.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * An executor of a task: a user, or a party when type is party.
 */
public class BpmTaskAssignPo {

    private String id;
    private String taskId;
    /**
     * Kind of executor row; the task service passes it on unchanged as the map's type.
     */
    private String type;
    /**
     * Party kind, copied to partyType in the task service's user map.
     */
    private String partyType;
    /**
     * Id of the user or party, which callers receive as the map's id.
     */
    private String executor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPartyType() {
        return partyType;
    }

    public void setPartyType(String partyType) {
        this.partyType = partyType;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }
}
