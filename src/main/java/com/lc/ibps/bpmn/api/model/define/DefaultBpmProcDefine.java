/*
 * A process definition that holds only its node list. DefaultBpmDefineReader builds one for the
 * process and one for each subprocess, and the list is kept as passed, not copied.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;

public class DefaultBpmProcDefine implements IBpmProcDefine<IBpmProcExtendDefine> {

    private final List<IBpmNodeDefine> bpmNodeDefineList;

    public DefaultBpmProcDefine(List<IBpmNodeDefine> bpmNodeDefineList) {
        this.bpmNodeDefineList = bpmNodeDefineList;
    }

    @Override
    public List<IBpmNodeDefine> getBpmNodeDefineList() {
        return bpmNodeDefineList;
    }
}
