package com.lc.ibps.bpmn.api.model.inst;

public interface IBpmProcInst {

    String getCreateBy();
}
