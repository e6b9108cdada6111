/*
 * Extends the shift row with its executor rows, so one object carries the owner, the task and
 * every assignee; the list stays null until set.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.util.List;

public class BpmTaskChangePo extends BpmTaskChangeTbl {

    private List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList;

    public List<BpmTaskChangeAssignPo> getBpmTaskChangeAssignPoList() {
        return bpmTaskChangeAssignPoList;
    }

    public void setBpmTaskChangeAssignPoList(List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList) {
        this.bpmTaskChangeAssignPoList = bpmTaskChangeAssignPoList;
    }
}
