package com.lc.ibps.bpmn.persistence.entity;

import java.util.Date;

/**
 * A shift of a task: its owner hands it on to the executors of its assign rows.
 */
public class BpmTaskChangeTbl {

    private String id;
    /**
     * The task being handed on. findUserByTask joins on this column to find the shift's executors.
     */
    private String taskId;
    /**
     * The user handing the task on. This user is not one of the executors in the assign rows.
     */
    private String ownerId;
    private Date createTime;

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

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
