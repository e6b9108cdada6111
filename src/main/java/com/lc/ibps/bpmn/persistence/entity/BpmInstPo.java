/*
 * Process instance row holding its id and creator; of its getters, only the creator accessor is
 * marked as implementing IBpmProcInst.
 */
package com.lc.ibps.bpmn.persistence.entity;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

public class BpmInstPo implements IBpmProcInst {

    private String id;
    private String createBy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
}
