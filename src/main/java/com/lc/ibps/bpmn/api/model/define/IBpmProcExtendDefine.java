package com.lc.ibps.bpmn.api.model.define;

/**
 * The extended settings of a process definition.
 */
public interface IBpmProcExtendDefine {
}
