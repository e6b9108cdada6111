/*
 * Plain holder for one executor of a task shift, linked to its shift by taskChangeId. Rows are
 * read through a query filter and, joined to their shift, listed by assign status.
 */
package com.lc.ibps.bpmn.persistence.entity;

public class BpmTaskChangeAssignPo {

    private String id;
    private String taskChangeId;
    private String type;
    private String executor;
    /**
     * Compared with the status argument of findUserByTask to choose which executors are listed.
     */
    private String assignStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskChangeId() {
        return taskChangeId;
    }

    public void setTaskChangeId(String taskChangeId) {
        this.taskChangeId = taskChangeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public String getAssignStatus() {
        return assignStatus;
    }

    public void setAssignStatus(String assignStatus) {
        this.assignStatus = assignStatus;
    }
}
